/*
 * Converts strings and objects to compact text and back. The formats are gzip kept as a
 * one-byte-per-char ISO-8859-1 string, raw deflate or gzip wrapped in Base64, Android Parcel
 * marshalling, and Java serialization gzipped and then Base64 encoded. Most methods catch their
 * own exceptions and return the input, "" or null instead of throwing, so callers see a failure
 * only as an unchanged or empty result. Each compress method pairs with one decompress method.
 */
package com.comm.androidutil;

import android.os.Parcel;
import android.os.Parcelable;

import com.comm.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

public class BaseZipUtil {
	@SuppressWarnings("deprecation")
	public static String compress(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes());
			gzip.close();
			// ISO-8859-1 maps each byte to exactly one char, so uncompress can recover the same
			// bytes; on any failure the original string is returned uncompressed.
			str = out.toString("ISO-8859-1");
		} catch (Exception e) {
		}
		return str;
	}

	@SuppressWarnings("deprecation")
	public static String uncompress(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Non-gzip input makes GZIPInputStream throw, which leaves str as the input.
			ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes(StandardCharsets.ISO_8859_1));
			GZIPInputStream gunzip = new GZIPInputStream(in);
			byte[] buff = new byte[256];
			int n;
			while ((n = gunzip.read(buff)) >= 0) {
				out.write(buff, 0, n);
			}
			str = out.toString();
		} catch (Exception e) {
		}
		return str;
	}

	private String object2String(Parcelable k) {
		Parcel parcel = Parcel.obtain();
		k.writeToParcel(parcel, 0);
		byte[] result = parcel.marshall();
		parcel.recycle();
		return new String(Base64.encode(result));
	}

	public static String compressString(String input) {
		Deflater compresser = new Deflater();
		// BEST_SPEED favours speed over ratio; finish tells the deflater no more input follows, so
		// the loop ends once all output is drained.
		compresser.setLevel(Deflater.BEST_SPEED);
		compresser.setInput(input.getBytes());
		compresser.finish();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] data = new byte[512];
		try {
			while (!compresser.finished()) {
				int count = compresser.deflate(data);
				bos.write(data, 0, count);
			}
			compresser.end();
			bos.close();
			return new String(Base64.encode(bos.toByteArray()));
		} catch (Exception e) {
		}
		try {
			bos.close();
		} catch (Exception e) {
		}
		// Reached only after an exception; the input is returned uncompressed.
		return input;
	}

	public static String uncompressString(String input) {
		Inflater decompresser = new Inflater();
		decompresser.setInput(Base64.decode(input));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] outByte = new byte[512];
		try {
			while (!decompresser.finished()) {
				int count = decompresser.inflate(outByte);
				// A zero count means the inflater wants more input or a dictionary, which never
				// comes because all input was set at once, so breaking here stops an endless loop
				// on truncated data.
				if (count == 0) {
					break;
				}
				bos.write(outByte, 0, count);
			}
			decompresser.end();
			bos.close();
			return bos.toString();
		} catch (Exception e) {
			decompresser.end();
		}
		try {
			bos.close();
		} catch (Exception e) {
		}
		// After a failure the input comes back unchanged rather than an error.
		return input;
	}

	@SuppressWarnings("deprecation")
	public static String uncompressGzipOutBase64(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		// Decoded bytes go through ISO-8859-1, the same charset uncompress reads them back
		// with, so every gzip byte survives.
		return uncompress(new String(Base64.decode(str), StandardCharsets.ISO_8859_1));
	}

	@SuppressWarnings("deprecation")
	public static String compressGzipOutBase64(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes());
			gzip.close();
			str = out.toString("ISO-8859-1");
			// The raw gzip bytes are Base64 encoded, so bytes above 127 are kept as they are.
			return new String(Base64.encode(out.toByteArray()));
		} catch (Exception e) {
		}
		// On failure "" is returned, unlike compress, which returns its input.
		return "";
	}

	public static Parcel unmarshall(byte[] data) {
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(data, 0, data.length);
		// Parcel.unmarshall leaves the position at the end of the data; rewinding lets readers
		// start at the first byte. The caller owns the returned Parcel and must recycle it.
		parcel.setDataPosition(0);
		return parcel;
	}

	public static <T> T unmarshall(String str, Parcelable.Creator<T> creator) {
		Parcel parcel = unmarshall(Base64.decode(str));
		try {
			return creator.createFromParcel(parcel);
		} finally {
			// Recycled in finally so the pooled Parcel is released even when createFromParcel
			// throws.
			parcel.recycle();
		}
	}

	public static byte[] serializeObject(Object data) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			OutputStream gos = new GZIPOutputStream(bos);
			ObjectOutputStream oos = new ObjectOutputStream(gos);
			oos.writeObject(data);
			oos.flush();
			// Closing the object stream also finishes the gzip stream and writes its trailer,
			// which must happen before toByteArray or the data would be cut short.
			oos.close();
			gos.close();
			byte[] bt = bos.toByteArray();
			bos.close();
			return bt;
		} catch (Exception e) {
		}
		// Null on any failure, for example an object graph that is not Serializable.
		return null;
	}

	/**
	 * 序列化并压缩对象，再通过Base64编码为字符串
	 */
	public static String serializeObjectInBase64(Object data) {
		// The bytes are already gzipped, so the Base64 text is the compressed form.
		byte[] bt = serializeObject(data);
		if (bt != null) {
			byte[] result = Base64.encode(bt);
			if (result != null) {
				return new String(result);
			}
		}
		return null;
	}

	/**
	 * 解压缩字节数组并反序列化为对象
	 */
	public static Object deserializeObject(byte[] bs) {
		try {
			ByteArrayInputStream bytis = new ByteArrayInputStream(bs);
			GZIPInputStream gis = new GZIPInputStream(bytis);
			ObjectInputStream ois = new ObjectInputStream(gis);
			Object result = ois.readObject();
			try {
				ois.close();
				gis.close();
				bytis.close();
			} catch (Exception e) {
			}
			// Close errors are ignored once the object has been read.
			return result;
		} catch (Exception e) {
		}
		// Null for bad gzip data, a stream that does not hold a serialized object, or a class that
		// cannot be loaded.
		return null;
	}

	/**
	 * Base64解码字符串后反序列化为对象
	 */
	public static <T> T deserializeObjectOnBase64(String base64Data) {
		if (base64Data != null && base64Data.length() > 0) {
			byte[] result = Base64.decode(base64Data);
			if (result != null) {
				// The cast is unchecked; a type mismatch shows up as a ClassCastException where
				// the caller assigns the result.
				return (T) deserializeObject(result);
			}
		}
		return null;
	}
}
