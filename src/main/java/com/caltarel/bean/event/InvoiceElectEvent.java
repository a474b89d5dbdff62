/*
 * Has no fields; its class alone is the whole message.
 */
package com.caltarel.bean.event;

public class InvoiceElectEvent {
}
