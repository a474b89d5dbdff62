/*
 * Has no fields; receiving an instance is the whole message.
 */
package com.caltarel.bean.event;

public class OnUploadSuccessEvent {
}
