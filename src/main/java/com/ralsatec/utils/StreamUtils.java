/*
 * Converts between strings, byte arrays and input streams, decoding text as UTF-8. readString and
 * bytesToString go through readText, which reads line by line and joins the lines with \n.
 * readBytes copies a stream in 4096-byte chunks.
 */
package com.ralsatec.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils
{
	final static int BUFFER_SIZE = 4096;

	public static InputStream stringToStream( String s ) throws Exception
	{
		InputStream is = new ByteArrayInputStream( s.getBytes( "UTF-8" ) );
		return is;
	}

	public static String readString( InputStream is ) throws Exception
	{
		String sUtf8 = readText( is, "UTF-8" );
		return sUtf8;
	}

	public static InputStream bytesToStream( byte[] buffer ) throws Exception
	{
		InputStream is = new ByteArrayInputStream( buffer );
		return is;
	}

	public static String bytesToString( byte[] buffer ) throws Exception
	{
		InputStream is = bytesToStream( buffer );
		String sUtf8 = readString( is );
		return sUtf8;
	}

	/**
	 * Decodes as UTF-8 and appends \n after every line, so all line endings become \n and a last
	 * line without one gains it. For example, "a\r\nb" becomes "a\nb\n", and empty input gives "".
	 * Closes the stream.
	 */
	public static String readText( InputStream in, String encoding ) throws Exception
	{
		StringBuffer out = new StringBuffer();
		String s ="";
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) 
		{
			out.append(line);
			out.append("\n");
		}
		reader.close();				
		return out.toString();
	}

	/**
	 * Reads until read returns -1 and leaves the stream open; an empty stream gives a zero-length
	 * array.
	 */
	public static byte[] readBytes( InputStream in ) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[BUFFER_SIZE];
		int len = 0;
		while( true)
		{
			len = in.read( b, 0, b.length );
			if ( len == -1 )
			{
				break;
			}
			out.write( b, 0, len );
		}
		byte[] arr = out.toByteArray();
		return arr;
	}

}
