/*
 * Stand-in server support (not the app's code): the transfer encryption the app's gateway calls
 * use, AES/CBC/NoPadding with the key as IV, zero-filled to the block, written as lower-case hex;
 * on decryption trailing zero bytes of the last block are dropped.
 */
package standin.campus;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;

final class Aes {
    private final byte[] key;

    Aes(String key) {
        this.key = key.getBytes(StandardCharsets.UTF_8);
    }

    /** The key as the app builds it: a part, the resource value, a computed number and a salt. */
    static Aes fromParts(String part, String ak, String salt) {
        String key = part + ak + computeCode(3, 12) + salt;
        return key.length() == 16 ? new Aes(key) : null;
    }

    /**
     * A string resource of the app (src/main/res/values/*.xml, or the folder in the system
     * property campus.res), "" when it is not defined.
     */
    static String resourceString(String name) {
        java.io.File[] files = new java.io.File(System.getProperty("campus.res", "src/main/res/values")).listFiles();
        java.util.regex.Pattern p = java.util.regex.Pattern.compile("<string name=\"" + name + "\"[^>]*>([^<]*)</string>");
        for (java.io.File f : files == null ? new java.io.File[0] : files) {
            try {
                java.util.regex.Matcher m = p.matcher(new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                if (f.getName().endsWith(".xml") && m.find()) {
                    return m.group(1);
                }
            } catch (java.io.IOException ignored) {
                // an unreadable file holds no resource
            }
        }
        return "";
    }

    private static int computeCode(int number1, int number2) {
        for (int i = number1 * number2 - 1; i > 0; i--) {
            if (i % number1 == 0 && i % number2 == 0) {
                return number1 * (number2 - 1);
            }
        }
        return (number1 + 14) % number2;
    }

    static boolean looksEncrypted(String s) {
        return !s.isEmpty() && s.length() % 32 == 0 && s.matches("[0-9a-fA-F]+");
    }

    String encrypt(String text) {
        try {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            byte[] plain = new byte[(data.length + 15) / 16 * 16];
            System.arraycopy(data, 0, plain, 0, data.length);
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            StringBuilder sb = new StringBuilder();
            for (byte b : c.doFinal(plain)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String decrypt(String hex) {
        try {
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            byte[] out = c.doFinal(in);
            int len = out.length;
            while (len > 0 && out[len - 1] == 0) {
                len--;
            }
            String s = new String(out, 0, len, StandardCharsets.UTF_8);
            return s.indexOf('\uFFFD') >= 0 ? null : s;
        } catch (Exception e) {
            return null;
        }
    }
}
