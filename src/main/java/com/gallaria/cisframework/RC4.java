/*
 * Implements the RC4 stream cipher on Java strings: ksa scrambles a 256-entry permutation with the
 * key, prga draws one keystream value per character, and Encrypt XORs each character with it, so
 * calling Encrypt again with the same key restores the input.
 */
package com.gallaria.cisframework;

/**
 * RC4 加密解密工具类
 */
public class RC4 {
	//加密
    public static String Encrypt(String data,String key){
        Integer[] S = new Integer[256];
        Character[] T = new Character[data.length()];
        StringBuffer result = new StringBuffer();

        ksa(S, key);
        prga(S, T, data.length());
        for(int i = 0; i < data.length(); i++){
            // Each keystream value is below 256, so only a character's low eight bits change.
            result.append((char) (data.charAt(i) ^ T[i]));
        }
        return result.toString();
    }

	//密钥调度，用密钥打乱S盒
    public static void ksa(Integer[] S, String key){
        for(int i = 0; i < 256; i++){
            S[i] = i;
        }

        int j = 0;

        for(int i = 0; i < 256; i++){
            // An empty key makes i%key.length() divide by zero and throw ArithmeticException.
            j = ( j + S[i] + key.charAt(i%key.length()) ) % 256;
            swap(S, i, j);
        }
    }

	//生成密钥流
    public static void prga(Integer[] S, Character[] T, int length){
        int i = 0, j = 0;

        for(int m = 0; m < length; m++){
            i = ( i + 1 ) % 256;
            j = ( j + S[i] ) % 256;

            swap(S, i, j);
            T[m] = (char) (int) S[ (S[i] + S[j]) % 256 ];
        }
    }

    public static void swap(Integer[] S, int i, int j){
        int t = S[i];
        S[i] = S[j];
        S[j] = t;
    }
}
