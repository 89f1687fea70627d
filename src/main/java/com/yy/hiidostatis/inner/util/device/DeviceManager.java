/*
 * Settles on one set of device ids per process and keeps three encrypted copies of it in step: one
 * under the app files directory and two under external storage. getDeviceIds caches the result
 * behind a class-wide lock, and only on a cache miss does it call resolveDeviceIds. That method
 * reads all three copies, adopts a pair that agrees or a single surviving copy, or else creates a
 * fresh set, and then rewrites the copies that differ. A copy that fails to decrypt or fails
 * digest verification counts as missing.
 */
package com.yy.hiidostatis.inner.util.device;

import android.content.Context;
import android.os.Environment;

import com.yy.hiidostatis.inner.util.DeviceUtil;

import java.io.File;
import java.util.Random;
import java.util.UUID;

public enum DeviceManager {
	instance;

	/**
	 * Locks on the enum's Class object, so every resolution in the process goes through this one
	 * monitor.
	 */
	private static final Object lock = DeviceManager.class;
	/**
	 * Both external paths are computed once, at class initialization, from the external storage
	 * root.
	 */
	private static final String outerDevicePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ File.separator + "" + File.separator + "Device";
	private static final String globalPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ File.separator + ".android" + File.separator + "Global";

	/**
	 * 缓存已解析的DeviceIds，避免重复读写文件
	 */
	private DeviceIds cachedIds = null;

	/**
	 * The fast path returns the cache without locking. Otherwise cachedIds is checked again under
	 * the lock, so only the first caller runs resolveDeviceIds, which also assigns cachedIds
	 * itself.
	 */
	public DeviceIds getDeviceIds(Context context) {
		DeviceIds ids = cachedIds;
		if (ids != null) {
			return ids;
		}

		// 同步块执行前再check一次，做Double-Check
		synchronized (lock) {
			if (cachedIds != null) {
				return cachedIds;
			}
			cachedIds = resolveDeviceIds(context);
		}
		return cachedIds;
	}	
	
	private String innerFilePath(Context context) {
		StringBuffer pathBuilder = new StringBuffer();
		// If getFilesDir fails, the exception is swallowed and a fallback path is returned instead
		// of propagating the error.
		try {
			pathBuilder.append(context.getFilesDir().getAbsolutePath());
		} catch (Exception e) {
			return "";
		}
		pathBuilder.append(File.separator);
		pathBuilder.append("");
		String innerPath = pathBuilder.toString();
		pathBuilder.setLength(0);
		return innerPath;
	}

	/**
	 * 对三个设备ID文件中的ID进行比较，这段代码显得有点臃肿，简单总结一下就是：
	 * ① 3个全都为空时，生成新的DeviceIds，然后都写入。
	 * ② 如果其中两个相同，则使用这一组DeviceIds，并把不同的那个补上
	 * ③ 如果只有一个不为空，则使用它，并写入另外两个
	 * ④ 其他情况生成新的DeviceIds，然后都写入
	 */
	private DeviceIds resolveDeviceIds(Context context) {
		DeviceIds inner = readInnerDeviceIds(context);
		DeviceIds out1 = readOuterDeviceIds(context);
		DeviceIds out2 = readGlobalDeviceIds(context);

		if (inner == null && out1 == null && out2 == null) {
			// 第一次都没就生成一个，并保存到文件中
			cachedIds = createDeviceIds(context);
			saveInnerDeviceIds(context, cachedIds);
			saveOuterDeviceIds(context, cachedIds);
			saveGlobalDeviceIds(context, cachedIds);
			com.yy.hiidostatis.inner.util.log.Logger.debug(this, "all null,createNewDevice,saveInner,saveOut1,saveOut2");
			return cachedIds;
		}

		// 两个相同，使用这一组，第三个不同时补上
		if (inner != null && inner.equals(out1)) {
			cachedIds = inner;
			if (!inner.equals(out2)) {
				com.yy.hiidostatis.inner.util.log.Logger.debug(this, "saveOut2");
				saveGlobalDeviceIds(context, cachedIds);
			}
			return cachedIds;
		}

		// 两个相同，使用这一组，第三个不同时补上
		if (out1 != null && out1.equals(out2)) {
			cachedIds = out1;
			if (!out1.equals(inner)) {
				com.yy.hiidostatis.inner.util.log.Logger.debug(this, "saveInner");
				saveInnerDeviceIds(context, cachedIds);
			}
			return cachedIds;
		}
		
		// 两个相同，使用这一组，第三个不同时补上
		if (out2 != null && out2.equals(inner)) {
			cachedIds = out2;
			if (!out2.equals(out1)) {
				com.yy.hiidostatis.inner.util.log.Logger.debug(this, "saveOut1");
				saveOuterDeviceIds(context, cachedIds);
			}
			return cachedIds;
		}

		// This is reached only when no two copies agree, so a single non-null copy is adopted and
		// copied to the other two.
		if (inner != null && out1 == null && out2 == null) {
			cachedIds = inner;
			saveOuterDeviceIds(context, cachedIds);
			saveGlobalDeviceIds(context, cachedIds);
			com.yy.hiidostatis.inner.util.log.Logger.debug(this, "saveOut1,saveOut2");
			return cachedIds;
		}
		
		if (inner == null && out1 != null && out2 == null) {
			cachedIds = out1;
			saveInnerDeviceIds(context, cachedIds);
			saveGlobalDeviceIds(context, cachedIds);
			com.yy.hiidostatis.inner.util.log.Logger.debug(this, "saveInner,saveOut2");
			return cachedIds;
		}
		
		if (inner == null && out1 == null && out2 != null) {
			cachedIds = out2;
			saveInnerDeviceIds(context, cachedIds);
			saveOuterDeviceIds(context, cachedIds);
			com.yy.hiidostatis.inner.util.log.Logger.debug(this, "saveInner,saveOut1");
			return cachedIds;
		}
		
		// The cases left are three copies that all differ, or two copies that differ with one
		// missing. A fresh set then replaces every copy.
		cachedIds = createDeviceIds(context);
		saveInnerDeviceIds(context, cachedIds);
		saveOuterDeviceIds(context, cachedIds);
		saveGlobalDeviceIds(context, cachedIds);
		com.yy.hiidostatis.inner.util.log.Logger.debug(this, "others,createNewDevice,saveInner,saveOut1,saveOut2");
		return cachedIds;
	}

	/**
	 * 生成一组新的DeviceIds
	 */
	private DeviceIds createDeviceIds(Context context) {
		// primaryId and secondaryId fall back to generateRandomId when their device sources give
		// null or empty.
		DeviceIds ids = new DeviceIds();
		ids.primaryId = this.readPrimaryId(context);
		ids.secondaryId = this.readSecondaryId(context);
		ids.randomId = generateRandomId();
		return ids;
	}

	private DeviceIds readInnerDeviceIds(Context context) {
		// Any read, decrypt or parse failure is printed and yields null, which resolveDeviceIds
		// treats like a missing file.
		try {
			String txt = com.yy.hiidostatis.inner.util.FileUtil.readFile(this.innerFilePath(context));
			if (txt != null) {
				txt = com.yy.hiidostatis.inner.util.crypto.CryptoUtil.decrypt(txt, "");
				return parseDeviceIds(txt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private DeviceIds readOuterDeviceIds(Context context) {
		try {
			String txt = com.yy.hiidostatis.inner.util.FileUtil.readFile(outerDevicePath);
			if (txt != null) {
				txt = com.yy.hiidostatis.inner.util.crypto.CryptoUtil.decrypt(txt, "");
				return parseDeviceIds(txt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private DeviceIds readGlobalDeviceIds(Context context) {
		try {
			String txt = com.yy.hiidostatis.inner.util.FileUtil.readFile(globalPath);
			if (txt != null) {
				txt = com.yy.hiidostatis.inner.util.crypto.CryptoUtil.decrypt(txt, "");
				return parseDeviceIds(txt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void saveInnerDeviceIds(Context c, DeviceIds ids) {
		// Write failures are printed and swallowed, so resolution still returns the chosen ids
		// even when a copy is not stored.
		try {
			com.yy.hiidostatis.inner.util.FileUtil.writeFile(innerFilePath(c),
					com.yy.hiidostatis.inner.util.crypto.CryptoUtil.encrypt(encodeDeviceIds(ids), ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveOuterDeviceIds(Context c, DeviceIds ids) {
		try {
			com.yy.hiidostatis.inner.util.FileUtil.writeFile(outerDevicePath,
					com.yy.hiidostatis.inner.util.crypto.CryptoUtil.encrypt(encodeDeviceIds(ids), ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveGlobalDeviceIds(Context c, DeviceIds ids) {
		try {
			com.yy.hiidostatis.inner.util.FileUtil.writeFile(globalPath,
					com.yy.hiidostatis.inner.util.crypto.CryptoUtil.encrypt(encodeDeviceIds(ids), ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Id由UUID、时间和随机数生成，失败时使用去掉横线的UUID
	 */
	private String generateRandomId() {

		try {
			// Hashes a random UUID joined with the wall-clock millis, nanoTime and a random int in
			// [0, 10000000). If hashing throws, the 32-character UUID without dashes is used
			// instead.
			return com.yy.hiidostatis.inner.util.crypto.CryptoUtil.hash(UUID.randomUUID().toString() + System.currentTimeMillis() + System.nanoTime()
					+ new Random().nextInt(10000000));
		} catch (Exception e) {
		}

		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 读取primaryId，取不到时生成新的随机Id
	 * 
	 * @param c context
	 */
	private String readPrimaryId(Context c) {
		String id = DeviceUtil.getPrimaryDeviceId(c);
		if (id == null || id.length() == 0) {
			id = generateRandomId();
		}

		return id;
	}

	/**
	 * 读取secondaryId，依次尝试两种来源，都取不到时生成新的随机Id
	 *
	 * @param c context
	 */
	private String readSecondaryId(Context c) {
		String id = DeviceUtil.getSecondaryDeviceId(c);
		if (id == null || id.length() == 0) {
			id = DeviceUtil.getFallbackDeviceId(c);
		}

		if (id == null || id.length() == 0) {
			id = generateRandomId();
		}

		return id;
	}

	public String encodeDeviceIds(DeviceIds ids) {
		/**
		 * digest是random,primary,secondary串联后的摘要
		 */
		return String.format("", ids.randomId, ids.primaryId, ids.secondaryId, digest(ids.randomId+ids.primaryId+ids.secondaryId));
	}

	public static DeviceIds parseDeviceIds(String idsTxt) {
		if (idsTxt == null) {
			return null;
		}

		// The text must split on commas into exactly four parts: random, primary, secondary and
		// the digest. Any other count returns null without logging.
		String[] parts = idsTxt.split(",");
		if (parts.length == 4) {
			String digest = digest(parts[0] + parts[1] + parts[2]);
			// A digest mismatch rejects the copy and logs the raw text.
			if (digest.equals(parts[3])) {
				DeviceIds result = new DeviceIds();
				result.randomId = parts[0];
				result.primaryId = parts[1];
				result.secondaryId = parts[2];
				return result;
			} else {
				com.yy.hiidostatis.inner.util.log.Logger.error(DeviceIdAccessor.class, "verify fail. %s", "" + idsTxt);
			}

		}

		return null;
	}

	private static String digest(String s) {
		try {
			return com.yy.hiidostatis.inner.util.crypto.CryptoUtil.hash(s + "");
		} catch (Exception e) {
			return "";
		}
	}
}
