/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or null when no MD5 provider
 * is found.
 */
package com.ralvalor.anchortooldemo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Hasher {
	final ChatServer server;
    final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8','9', 'a', 'b', 'c', 'd', 'e', 'f' };

    Md5Hasher(ChatServer server) {
    	this.server = server;
    }

	public String md5Hex(String str) {
        byte[] bytes = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            digest.update(str.getBytes());
            bytes = digest.digest();
        } catch (NoSuchAlgorithmException e) {
        }

        if(bytes != null) {
            int pos = 0;
            int len = bytes.length;
            char[] buf = new char[len * 2];

            for(int i = 0; i < len; ++i) {
                byte c = bytes[i];
                // Each byte gives two digits, high nibble first, so byte 0xA7 gives "a7"; the & 15
                // mask drops the sign extension of a negative byte.
                buf[pos++] = this.hexDigits[c >>> 4 & 15];
                buf[pos++] = this.hexDigits[c & 15];
            }

            return new String(buf);
        } else {
            return null;
        }
    }
}
