/*
 * Text-splitting helpers reached through a lazily created shared instance: key lookup in
 * newline-separated text, extraction of segments between paired delimiters, and splitting on a
 * single character.
 */
package com.zenvetix.andengine.util;

import java.util.Vector;

public class StringCut {

	private static StringCut instance;
	
	public static StringCut getStringCut() {
		if(instance == null) {
			instance = new StringCut();
		}
		return instance;
	}
	


	/**
	 * Skips the key plus one separator character and returns the trimmed rest of that line. For
	 * example, src "name=abc\n" with key "name" gives start 5, end 8 and "abc". A missing key, a
	 * null argument, or no newline after the value (end -1 makes substring throw) all surface as a
	 * checked Exception.
	 */
	public String parseString(String src, String key) throws Exception {
		int start = 0, end = 0;
		try {
			start = src.indexOf(key);

			if (start > -1) {
				start += key.length() + 1;
			} else
				throw new Exception("not found key:" + key);

			end = src.indexOf('\n', start);
			return src.substring(start, end).trim();
		} catch (RuntimeException ex) {
			throw new Exception("parse err:" + key + " " + start + " " + end);
		}
	}
	
	public String[] getStringforSign(String SrcStr, char sign_one, char sign_two) {
		String temp_str;
		Vector v=new Vector(10,5);
		int sign_one_pos=0,sign_two_pos=0;
		sign_one_pos=SrcStr.indexOf(sign_one);
		sign_two_pos=SrcStr.indexOf(sign_two);
		if(sign_one_pos==-1||sign_two_pos==-1){
			return null;
		}
		// Pairs the nth sign_one with the nth sign_two and stops when either runs out, so each
		// sign_one must come before its partner. For example, "(a)(b)" with '(' and ')' yields
		// {"a","b"}. Null is returned when either sign is absent.
		while(sign_one_pos!=-1&&sign_two_pos!=-1){
			temp_str=SrcStr.substring(sign_one_pos+1,sign_two_pos);
			v.addElement(temp_str);
			sign_one_pos=sign_one_pos+1;
			sign_one_pos=SrcStr.indexOf(sign_one,sign_one_pos);
			
			sign_two_pos=sign_two_pos+1;
			sign_two_pos=SrcStr.indexOf(sign_two,sign_two_pos);
		}
		String strs[]=new String[v.size()];
		for(int i=0;i<v.size();i++){
			strs[i]=(String) v.elementAt(i);
		}
		return strs;
	}
	
	/**
	 * String-delimited form of the method above. Each start skips the whole sign_one.
	 */
	public String[] getStringforSign(String SrcStr, String sign_one, String sign_two) {
		String temp_str;
		Vector v=new Vector(10,5);
		int sign_one_pos=0,sign_two_pos=0;
		sign_one_pos=SrcStr.indexOf(sign_one);
		sign_two_pos=SrcStr.indexOf(sign_two);
		if(sign_one_pos==-1||sign_two_pos==-1){
			return null;
		}
		while(sign_one_pos!=-1&&sign_two_pos!=-1){
			// For example, "[[a]][[b]]" with "[[" and "]]" yields "a" from indices 2 to 3 and "b"
			// from 7 to 8.
			temp_str=SrcStr.substring(sign_one_pos+sign_one.length(),sign_two_pos);
			v.addElement(temp_str);
			sign_one_pos=sign_one_pos+1;
			sign_one_pos=SrcStr.indexOf(sign_one,sign_one_pos);
			
			sign_two_pos=sign_two_pos+1;
			sign_two_pos=SrcStr.indexOf(sign_two,sign_two_pos);
		}
		String strs[]=new String[v.size()];
		for(int i=0;i<v.size();i++){
			strs[i]=(String) v.elementAt(i);
		}
		return strs;
	}
	
	/**
	 * Keeps empty fields, including a trailing one: "a,,b," split on ',' gives {"a","","b",""}.
	 * With no sign, the array holds s alone.
	 */
	public String[] getStringforSimpleSign(String s,char sign){	
		Vector v=new Vector(10,5);
		
			int colonIndex=s.indexOf(sign);
			String strs[]=null;
			if(colonIndex!=-1){
				int begin=0;
				if(colonIndex!=s.length()){
					do{
						v.addElement(s.substring(begin,colonIndex));
						begin=colonIndex+1;
						colonIndex=s.indexOf(sign,begin);
						
						
					}while(colonIndex!=-1);
				}
					
				v.addElement(s.substring(begin,s.length()));
					strs= new String[v.size()];
					for(int j=0;j<v.size();j++){
						strs[j]=(String) v.elementAt(j);
					}	
				
			}else{
				strs=new String[1];
				strs[0]=s;
			}
			
		
		return strs;
	}
	
	/**
	 * Returns the text after the first sign, so "k:v:w" gives "v:w". With no sign, indexOf is -1
	 * and the whole string comes back.
	 */
	public String getStringforSimpleSignLast(String s,char sign){
		int colonindex=s.indexOf(sign);
		String string=s.substring(colonindex+1,s.length());
		return string;
	}
}
