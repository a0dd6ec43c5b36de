/*
 * Computes a message digest of a byte array or of a file's contents as a hex string, with MD5
 * shortcuts for both. Both paths get a fresh MessageDigest from getDigest. They return null
 * instead of throwing when the input is null or empty, when the algorithm is unknown, or when the
 * file cannot be fully read.
 */
package com.zenvetix.net;

import com.zenvetix.en.gm.sanguo.defenderscreed.codec.HexUtils;

import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    private final static Charset charset = Charset.forName("UTF-8");

    /**
     * Lookup a MessageDigest by algorithm name into an instance.
     */
    public static MessageDigest getDigest(final String digestAlgorithmName){
        MessageDigest md = null;
        // A null or empty name skips the lookup and returns null; an unknown name is logged and
        // also returns null.
        if (null != digestAlgorithmName && digestAlgorithmName.length() > 0) {
            try {
                md = MessageDigest.getInstance(digestAlgorithmName);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        return md;
    }

    public static String hashBytes(final byte[] b, final String digestAlgorithmName){
        String digest = null;
        // An empty array returns null rather than the digest of zero bytes.
        if (null != b && b.length > 0) {
            System.currentTimeMillis();

            MessageDigest md = getDigest(digestAlgorithmName);
            if (null != md) {
                byte[] hash = md.digest(b);
                digest = HexUtils.toHex(hash);
            }
        }

        return digest;
    }

    public static String hashFile(final String bookFilePath, final String digestAlgorithmName) {
        String digest = null;
        if (null != bookFilePath && bookFilePath.length() > 0) {
            System.currentTimeMillis();

            MessageDigest md = getDigest(digestAlgorithmName);
            if (null != md) {
                // Reading in 1024-byte chunks keeps memory use fixed whatever the file size.
                byte[] buffer = new byte[1024];

                int b;
                boolean inputOpened = false;
                FileInputStream in = null;
                try{
                    in = new FileInputStream(bookFilePath);
                    inputOpened = true;
                } catch(Exception e) {
                    e.printStackTrace();
                    inputOpened = false;
                }

                // a file that could not be opened yields no digest
                boolean success = inputOpened;

                if (inputOpened) {
                    // read returns -1 at end of file, which ends the loop, and only positive
                    // counts are fed to md; a read error clears success so a partial digest is
                    // discarded.
                    do{
                        try{
                            b = in.read(buffer);
                        } catch(Exception e) {
                            success = false;
                            e.printStackTrace();
                            break;
                        }

                        if (b > 0) {
                            md.update(buffer, 0, b);
                        }
                    } while(b != -1);
                }

                // Closing runs whether or not reading succeeded; a close failure is only logged
                // and does not change the result.
                try{
                    if (null != in) {
                        in.close();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }

                if (success) {
                    byte[] hash = md.digest();
                    digest = HexUtils.toHex(hash);
                }
            }
        }

        return digest;
    }

    public static String md5Bytes(final byte[] b) {
        return hashBytes(b, "MD5");
    }

    public static String md5File(final String bookFilePath) {
        return hashFile(bookFilePath, "MD5");
    }
}
