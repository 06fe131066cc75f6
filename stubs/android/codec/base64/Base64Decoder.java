/*
 * Stand-in for the codec.base64 library, which no registry serves: standard Base64, handed on to
 * java.util.Base64.
 */
package codec.base64;

import java.util.Base64;

public class Base64Decoder {

    public byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
