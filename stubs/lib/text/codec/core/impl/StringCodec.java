// Stand-in for the outside string-hiding library that StringDecoder calls. It decodes nothing:
// every hidden string reads as the text written in the call.
package lib.text.codec.core.impl;

public class StringCodec {

    public String decode(String code, String key) {
        return code;
    }
}
