package kr.co.belmeto.hsolution.edu;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 앱 공통 상수.
 */
public class Constants {

    /**
     * 본문에 이미지로 보여 주는 첨부파일 확장자 (서버의 fileExtsn 값, 점 없이).
     * 서버가 대문자로 주는 경우도 있어 대소문자 모두 둔다.
     */
    public static final Map<String, String> IMAGE_SUPPORT_TYPE;

    static {
        Map<String, String> types = new LinkedHashMap<String, String>();
        String[] extensions = {"jpg", "jpeg", "png", "gif", "bmp"};
        for (String ext : extensions) {
            types.put(ext, ext);
            // Only the all-lower and all-upper forms are keys; "Jpg" does not match.
            types.put(ext.toUpperCase(), ext.toUpperCase());
        }
        // Read-only: put() throws UnsupportedOperationException.
        IMAGE_SUPPORT_TYPE = Collections.unmodifiableMap(types);
    }
}
