/*
 * Static string, file and hashing helpers whose only shared state is a lazily created Random. The
 * file helpers catch I/O errors themselves, printing the stack trace and returning null or false
 * rather than throwing, and the substring helpers return null when a marker is absent.
 */
package com.torvavik.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Utils {

	
	
    /**
     * Alphabet of 62 letters and digits that randomString draws from uniformly.
     */
    static final String VEC="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    private static Random rand;

    public static String randomString(int len){
        // Seeded from the clock on the first call only; later calls reuse the same generator.
        if(rand==null)
            rand=new Random(System.currentTimeMillis());
        String s="";
        for(int i=0;i<len;i++){
            char ch=VEC.charAt(rand.nextInt(VEC.length()));
            s=s+ch;
        }

        return s;
    }
    
    /**
     * Reads the whole file in 1024-byte chunks and decodes it with the platform default charset;
     * returns null if the file cannot be opened or read, and the stream is closed in every case.
     */
    public static String readTxtfile(File f){
        FileInputStream fis=null;
        try {
            fis = new FileInputStream(f);
            ByteArrayOutputStream sb=new ByteArrayOutputStream();
            byte[] buf=new byte[1024];
            while(true){
                int len=fis.read(buf);
                if(len==-1)
                    break;
                sb.write(buf,0,len);
            }
            String s=new String(sb.toByteArray());
            return s;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if(fis!=null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public static String readTxtfile(String filepath){
        return readTxtfile(new File(filepath));

    }
    
    /**
     * Creates or overwrites the file with data in the default charset; returns false on any
     * IOException, while a null data throws NullPointerException.
     */
    public static boolean saveTxtfile(String filepath,String data){
        File f=new File(filepath);
        FileOutputStream out=null;
        try {
            out=new FileOutputStream(f);
            out.write(data.getBytes());
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if(out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    
    public static String repeatString(String s,int n){
        String ns="";
        // Returns an empty string when n is zero or negative.
        for(int i=0;i<n;i++)
            ns+=(s);
        return ns;
    }
    
    public static String firstLetterUpperCase(String b){
        // Needs at least one character; an empty string makes substring(0,1) throw
        // StringIndexOutOfBoundsException.
        String s=b.substring(0,1).toUpperCase()+b.substring(1);
        return s;
    }

    public static String firstLetterLowerCase(String b){
        String s=b.substring(0,1).toLowerCase()+b.substring(1);
        return s;
    }
    
    /**
     * Returns the text between the first headString and the first tailString after it, e.g.
     * "a[b]c" with "[" and "]" gives "b".
     */
    public static String getSubString(String s,String headString,String tailString){
        int startIndex=s.indexOf(headString);
        if(startIndex<0)
            return null;
        startIndex+=headString.length();
        int endIndex=s.indexOf(tailString,startIndex);
        if(endIndex<0)
            return null;
        String rs=s.substring(startIndex,endIndex);
        return rs;
    }

    /**
     * Works backwards: it finds the last tailString, then the last headString at or before it, so
     * "[x][y]" with "[" and "]" gives tail 5, head 3 and the result "y".
     */
    public static String getSubStringFromLast(String s,String headString,String tailString){
        int endIndex=s.lastIndexOf(tailString);
        if(endIndex<0)
            return null;
        int startIndex=s.lastIndexOf(headString,endIndex);
        if(startIndex<0)
            return null;
        startIndex+=headString.length();
        String rs=s.substring(startIndex,endIndex);
        return rs;
    }
    
    public static String toJSONString(Object o){
        if(o==null)
            return "";
        // Strings are wrapped in quotes without escaping inner quotes; other objects use toString,
        // and null gives an empty string.
        if(o.getClass().getName().equals(String.class.getName()))
            return "\""+o+"\"";
        return o.toString();

    }

    public static String md5hex(String plainText) {
        try {
        	MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(plainText.getBytes());
            StringBuilder sb = new StringBuilder(2 * digest.length);
            for ( byte b : digest ) {
                // Masks to 0-255 so negative bytes are not sign-extended, and values below 16 get
                // a leading zero. For example, byte -1 gives "ff" and 10 gives "0a", which keeps
                // the result at 32 lowercase hex digits.
                int v = ( ( int ) b ) & 0xff;
                if ( v < 16 ) {
                    sb.append( '0' );
                }
                sb.append( Integer.toHexString( v ) );
            }
            return sb.toString();
        } catch ( NoSuchAlgorithmException e ) {

            e.printStackTrace();

        }
        return null;
    }



}
