/*
 * Reads a text file from the app's assets under the "mock/" folder and returns it as a string. If
 * opening or reading fails, it logs the error and returns "".
 */
package com.caltarel.http.network.interceptor;

import com.caltarel.base.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

public class MockDataGenerator {

    public static String readMockFile(String fileNameWithPath) {
        String retJson = "";
        try (InputStream inputStream = BaseApplication.getAppContext().getAssets().open("mock/" +
                                                                                            fileNameWithPath)) {
            // The buffer is sized from available() and filled by one read call. The bytes are then
            // decoded with the platform default charset.
            int leng = inputStream.available();
            byte[] bytes = new byte[leng];

            inputStream.read(bytes);
            retJson = new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retJson;
    }
}
