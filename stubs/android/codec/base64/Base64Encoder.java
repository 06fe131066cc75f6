/*
 * Stand-in for the codec.base64 library, which no registry serves: standard Base64, handed on to
 * java.util.Base64.
 */
package codec.base64;

import java.util.Base64;

public class Base64Encoder {

    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
