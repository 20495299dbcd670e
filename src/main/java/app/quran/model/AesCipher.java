/*
 * Converts text to and from AES/CBC ciphertext written as hex, with no library padding. encrypt
 * pads the text's bytes with spaces to a multiple of 16, encrypts them, and writes two lowercase
 * hex digits per byte. decrypt parses that hex back into bytes, decrypts it with the same key
 * derivation and IV, and trims off the padding spaces. Both methods build their own key and cipher
 * on every call and share no state, so they can be called in any order.
 */
package app.quran.model;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipher {
    /**
     * Reverses encrypt. The result is trimmed, so whitespace at either end of the original text is
     * lost along with the padding spaces.
     */
    public static String decrypt(String encString)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {

        final String key = "YOUR_16_BYTE_KEY";
        StringBuilder keyBuilder = new StringBuilder(key);

        // the key is space-padded or cut to exactly 16 bytes
        if (keyBuilder.length()<16){
            int r = 16-keyBuilder.length();
            for (int i=0;i<r;i++){
                keyBuilder.append(" ");
            }
        }else{
            keyBuilder = new StringBuilder(keyBuilder.substring(0,16));
        }

        // The key bytes come from the platform default charset; 16 single-byte characters give a
        // 128-bit AES key.
        SecretKeySpec keyString = new SecretKeySpec(keyBuilder.toString().getBytes(), "AES");
        // The IV is the same fixed bytes in both methods, so the same text and key always produce
        // the same hex.
        IvParameterSpec iv = new IvParameterSpec("sampleivvalue016".getBytes());
        // With NoPadding, doFinal accepts only input whose length is a whole number of 16-byte
        // blocks. encrypt arranges this, and decrypt relies on the hex holding whole blocks.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keyString, iv);

        // hex string to bytes
        byte[] encrypted1 = null;
        // A null input, or one shorter than two characters, leaves encrypted1 null. A trailing odd
        // hex digit is ignored because the array size rounds down.
        if (encString != null && encString.length() >= 2) {
            byte[] bytes = new byte[encString.length() / 2];
            for (int i=0;i<bytes.length;i++) {
                int index = i * 2;
                // Each pair of hex digits becomes one byte: "ff" parses to 255, and the cast wraps
                // it to -1. A pair that is not hex makes parseInt throw.
                int v = Integer.parseInt(encString.substring(index, index + 2),16);
                bytes[i] = (byte)v;
            }
            encrypted1 = bytes;
        }

        byte[] original = cipher.doFinal(encrypted1);
        String originalString = new String(original);
        return originalString.trim();
    }

    /**
     * Returns lowercase hex with two characters per ciphertext byte. A 20-byte input pads to 32
     * bytes and yields 64 characters.
     */
    public static String encrypt(String inputString)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {

        final String keyText = "YOUR_16_BYTE_KEY";
        StringBuilder keyTextBuilder = new StringBuilder(keyText);
        // The same key derivation as in decrypt; the two must stay identical, or decrypt cannot
        // recover the text.
        if (keyTextBuilder.length()<16){
            int r = 16-keyTextBuilder.length();
            for (int i=0;i<r;i++){
                keyTextBuilder.append(" ");
            }
        }else{
            keyTextBuilder = new StringBuilder(keyTextBuilder.substring(0,16));
        }

        SecretKeySpec keyString = new SecretKeySpec(keyTextBuilder.toString().getBytes(), "AES");
        IvParameterSpec iv = new IvParameterSpec("sampleivvalue016".getBytes());
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

        // NoPadding: pad the input's bytes with spaces up to the next block boundary
        int in_length = inputString.getBytes().length;
        // Always adds 1 to 16 spaces. 20 bytes gets 12 (reaching 32), while 32 bytes gets a whole
        // extra block of 16 (reaching 48). The count is in bytes but the loop appends characters;
        // the two agree because each space encodes as one byte.
        int padding_length = ((in_length/16)+1)*16 - in_length;
        StringBuilder inputBuilder = new StringBuilder(inputString);
        for (int i=0;i<padding_length;i++){
            inputBuilder.append(" ");
        }

        String in_padded = inputBuilder.toString();

        cipher.init(Cipher.ENCRYPT_MODE, keyString, iv);
        byte[] encrypted = cipher.doFinal(in_padded.getBytes());

        String result = null;
        if (encrypted == null)
            result = null;
        else {
            StringBuilder builder = new StringBuilder();
            for (byte b : encrypted) {
                // Bytes below 0x10 get a leading zero so every byte takes exactly two characters:
                // 0x0a becomes "0a". decrypt's fixed two-digit parsing depends on this.
                if ((b & 0xFF) < 0x10) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(b & 0xFF));
            }

            result = builder.toString();
        }

        return result;
    }
}
