package kr.co.belmeto.hsolution.edu.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (AES/CBC/PKCS5Padding) 복호화.
 * 입력은 Base64 문자열, 키는 SECRET_KEY 의 32 바이트, IV 는 SECRET_KEY 의 앞 16 바이트이며 결과는 UTF-8 문자열이다.
 *
 * 원래 앱의 키는 제작사만 가진 비밀값이라 이 소스에 없다. SECRET_KEY 는 이 프로젝트가 정한 키이며,
 * 이 클래스로 풀 값은 같은 방식으로 암호화해 두어야 한다. 예:
 *   printf '%s' "$PLAIN" | openssl enc -aes-256-cbc -base64 -A \
 *     -K $(printf '%s' "$SECRET_KEY" | xxd -p -c 64) -iv $(printf '%s' "${SECRET_KEY:0:16}" | xxd -p)
 * 제작사 키로 암호화된 값(예: VideoDetailActivity 의 YouTube 키)은 이 키로 풀리지 않으며 예외가 발생한다.
 */
public class AES256Cipher {

    // 이 프로젝트의 키 (32 바이트). 제작사의 키가 아니다.
    private static final String SECRET_KEY = "EduFamilyHSolutionAES256Key2024!";
    /**
     * The IV is the first 16 characters of the key, so every value this class decodes must have
     * been encrypted with that same IV. The characters are ASCII, so 16 characters give the 16
     * bytes AES-CBC needs.
     */
    private static final String IV = SECRET_KEY.substring(0, 16);

    private AES256Cipher() {
    }

    /**
     * Throws if str is not Base64, or if it was encrypted with another key or IV. In the second
     * case doFinal usually fails on the padding.
     */
    public static String AES_Decode(String str) throws Exception {
        // 32 UTF-8 bytes select AES-256. A key of any length other than 16, 24 or 32 bytes makes
        // init throw.
        byte[] keyData = SECRET_KEY.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec secureKey = new SecretKeySpec(keyData, "AES");

        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, secureKey, new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));

        byte[] byteStr = Base64.decode(str, Base64.DEFAULT);
        return new String(c.doFinal(byteStr), StandardCharsets.UTF_8);
    }
}
