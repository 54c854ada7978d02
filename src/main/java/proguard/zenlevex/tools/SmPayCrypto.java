/*
 * Builds and parses the JSON messages a terminal exchanges with its server. signActivation signs
 * activation text through the CryptoBridge and SM2-encrypts it to the fixed server key.
 * parseRegisterResult decrypts the reply through the bridge and checks its SM2 signature against
 * that same key. The pay-order and order-query builders 3DES-encrypt their JSON with a
 * caller-supplied key and wrap the hex ciphertext beside the clear sn. Both payment parsers read
 * replies into PayResult. All methods are static and share only the server public key, built once
 * from constants.
 */
package proguard.zenlevex.tools;

import com.zenlevex.abc.scanBoxImpl.CryptoBridge;

import iaik.gm.guomi.exception.GUOMIException;

import java.math.BigInteger;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.util.Arrays;
import org.json.JSONException;
import org.json.JSONObject;

import proguard.zenlevex.model.PayResult;
import proguard.zenlevex.model.RegisterResult;
import proguard.zenlevex.crypto.SM2Util;
import proguard.zenlevex.crypto.TripleDes;
import proguard.zenlevex.log.Logger2;
import proguard.zenlevex.util.HexUtil;

public class SmPayCrypto {

	//~ Static fields/initializers =============================================
	public static String TAG = "proguard.zenlevex.c.d";
	/**
	 * Affine x and y coordinates of the server's SM2 public key, 64 hex digits each.
	 */
	private static String PUBLIC_KEY_X_HEX = "F6E0C3345AE42B51E06BF50B98834988D54EBC7460FE135A48171BC0629EAE20";
	private static String PUBLIC_KEY_Y_HEX = "5EEDE253A530608178A98F1E19BB737302813BA39ED3FA3C51639D7A20C7391A";
	private static String DEFAULT_USER_ID = "1234567812345678";
	private static int COORD_BYTE_LENGTH = 32;
	/**
	 * Both coordinates are read as unsigned 32-byte big-endian values and combined by
	 * SM2Util.createPublicKey into the key used for encryption and verification.
	 */
	private static BigInteger publicKeyX = new BigInteger(1, Arrays.copyOfRange(HexUtil.fromHexString(PUBLIC_KEY_X_HEX), 0, COORD_BYTE_LENGTH));
	private static BigInteger publicKeyY = new BigInteger(1, Arrays.copyOfRange(HexUtil.fromHexString(PUBLIC_KEY_Y_HEX), 0, COORD_BYTE_LENGTH));
	private static BCECPublicKey publicKey = SM2Util.createPublicKey(publicKeyX, publicKeyY);

	/**
	 * 构造激活请求：对激活信息签名，并用公钥加密。
	 */
	public static String signActivation(String sn, String timeStamp, CryptoBridge bridge) throws GUOMIException {
		// Built by concatenation, so sn and timeStamp are inserted unescaped. The same string is
		// both signed and encrypted, letting the receiver check the signature over the text it
		// decrypts.
		String actMsg = "{\"sn\":\"" +
				sn +
				"\",\"actTime\":\"" +
				timeStamp +
				"\"" +
				"}";

		// 签名
		byte[] signValue = bridge.sign(actMsg);
		// bridge.sign must return the raw 64-byte r||s, or rsToDer throws.
		byte[] derSignValue = SM2Util.rsToDer(signValue);
		String SM2SignatureCode = HexUtil.toHexString(derSignValue);
		Logger2.logError(TAG, "signature HEX:" + SM2SignatureCode);

		// 加密 - 业务云公钥
		byte[] encryptedActMsg = SM2Util.sm2Encrypt(actMsg.getBytes(), publicKey);
		// The ciphertext of actMsg, whose bytes come from the platform default charset, becomes
		// the hex data field.
		String encodedActMsg = HexUtil.toHexString(encryptedActMsg);
		Logger2.logError(TAG, "signature HEX:" + encodedActMsg);

		// The request carries sn in the clear, the hex ciphertext as data, and the hex DER
		// signature as sign.
		String requestContent = "{\"sn\":\"" +
				sn +
				"\",\"data\":\"" +
				encodedActMsg +
				"\",\"sign\":\"" +
				SM2SignatureCode +
				"\"}";
		return requestContent;
	}

	public static String buildEncryptedPayOrder(String merchantNo, String subMerchantNo,String orgNo, String sn
			, String orderNo, String orderDesc, String amount, String channel, String accountNo, byte[] key){

		// orgNo and amount are written without quotes, so they must already be JSON numbers; for
		// example, "12.50" becomes "amount":12.50. amount fills both amount and payAmount. Only
		// orderDesc and accountNo are escaped.
		String plainText = "{\"merchantNo\":\"" +
				merchantNo +
				"\",\"subMerchantNo\":\"" +
				subMerchantNo +
				"\",\"orgNo\":" +
				orgNo +
				",\"sn\":\"" +
				sn +
				"\",\"orderNo\":\"" +
				orderNo +
				"\",\"orderDesc\":\"" +
				escapeJson(orderDesc) +
				"\",\"amount\":" +
				amount +
				",\"payAmount\":" +
				amount +
				",\"channel\":\""+
				channel +
				"\",\"accountNo\":\""+
				escapeJson(accountNo) +
				"\"" +
				"}";
		// Encrypted under the caller's 3DES key; the plaintext bytes use the platform default
		// charset.
		byte[] cipherTextBytes = TripleDes.encrypt(plainText.getBytes(), key);
		String cipherText = HexUtil.toHexString(cipherTextBytes);
		String headText = "{\"sn\":\"" +
				sn +
				"\",\"data\":\"" +
				cipherText +
				"\"" +
				"}";
		return headText;
	}

	/**
	 * JSONObject.quote wraps the escaped text in quotes, and the substring drops them, so a"b
	 * becomes a\"b. For null the concatenation writes the text null.
	 */
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Wraps the encrypted {"orderNo":…} in the same sn/data envelope as the pay order; orderNo is
	 * not escaped.
	 */
	public static String buildEncryptedOrderQuery(String orderNo, String sn, byte[] key){
		String plainText = "{\"orderNo\":\"" +
				orderNo +
				"\"" +
				"}";
		byte[] cipherTextBytes = TripleDes.encrypt(plainText.getBytes(), key);
		String cipherText = HexUtil.toHexString(cipherTextBytes);
		String headText = "{\"sn\":\"" +
				sn +
				"\",\"data\":\"" +
				cipherText +
				"\"" +
				"}";
		return headText;
	}

	/**
	 * Every key is optional. "data" holds JSON text that is parsed a second time. Any
	 * JSONException yields null rather than a partially filled result.
	 */
	public static PayResult parsePayResult(String result){
		PayResult payResult = new PayResult();
		try {
			JSONObject resultObject = new JSONObject(result);
			if(resultObject.has("code")){
				payResult.setCode(resultObject.getString("code"));
			}
			if(resultObject.has("msg")){
				payResult.setMsg(resultObject.getString("msg"));
			}
			if(resultObject.has("data")){
				String resultData=resultObject.getString("data");
				JSONObject resultData2 = new JSONObject(resultData);
				if(resultData2.has("payTime")){
					payResult.setPayTime(resultData2.getString("payTime"));
				}
				if(resultData2.has("payStatusAbc")){
					payResult.setPayStatusAbc(resultData2.getString("payStatusAbc"));
				}
				if(resultData2.has("payAmount")){
					payResult.setPayAmount(resultData2.getString("payAmount"));
				}
				if(resultData2.has("payTypeID")){
					payResult.setPayTypeID(resultData2.getString("payTypeID"));
				}

			}
			return payResult;
		} catch (JSONException e) {
			return null;
		}

	}
	/**
	 * Unlike parsePayResult, code and msg are required here, so a reply missing either returns
	 * null. The inner data also supplies ReturnCode.
	 */
	public static PayResult parseEncryptedPayResult(String result, byte[] key){
		PayResult payResult = new PayResult();
		try {
			JSONObject resultObject = new JSONObject(result);
			payResult.setCode(resultObject.getString("code"));
			payResult.setMsg(resultObject.getString("msg"));
			if(resultObject.has("data")){
				String resultData=resultObject.getString("data");
				JSONObject resultData2 = new JSONObject(resultData);
				if(resultData2.has("payTypeID")){
					payResult.setPayTypeID(resultData2.getString("payTypeID"));
				}
				if(resultData2.has("payTime")){
					payResult.setPayTime(resultData2.getString("payTime"));
				}
				if(resultData2.has("payStatusAbc")){
					payResult.setPayStatusAbc(resultData2.getString("payStatusAbc"));
				}
				if(resultData2.has("payAmount")){
					payResult.setPayAmount(resultData2.getString("payAmount"));
				}
				if(resultData2.has("ReturnCode")){
					payResult.setReturnCode(resultData2.getString("ReturnCode"));
				}

			}
			return payResult;
		} catch (JSONException e) {
			return null;
		}

	}

	/**
	 * The outer JSON's "data" is JSON text whose own "data" is hex ciphertext and whose "sign" is
	 * a hex signature. The bridge decrypts the ciphertext, and the plaintext must hold all five
	 * activation keys. A JSON or bridge failure returns null, whereas a bad signature only leaves
	 * isVerified false.
	 */
	public static RegisterResult parseRegisterResult(String responseBody, CryptoBridge bridge) {
		try {
			RegisterResult payResult = new RegisterResult();
			//解析激活结果json字符串
			JSONObject resultObject = new JSONObject(responseBody);
			payResult.setMsg(resultObject.getString("msg"));
			payResult.setMsg(resultObject.getString("code"));

			//返回业务数据data
			String data = resultObject.getString("data");
			JSONObject dataObject = new JSONObject(data);
			String encryptedActData = dataObject.getString("data");

			// 获取激活结果数据，并解密
			byte[] encryptedActDataBuffer = HexUtil.fromHexString(encryptedActData);
			byte[] decryptedActDataBuffer = bridge.decrypt(encryptedActDataBuffer);
			String decryptedActData = new String(decryptedActDataBuffer);

			JSONObject actDataObject = new JSONObject(decryptedActData);
			String registCode = actDataObject.getString("registCode").toString();
			String registMsg = actDataObject.getString("registMsg").toString();
			String sessionKey = actDataObject.getString("sessionKey").toString();
			String orgNo = actDataObject.getString("orgNo").toString();
			String orgName = actDataObject.getString("orgName").toString();

			payResult.setRegistCode(registCode);
			payResult.setRegistMsg(registMsg);
			payResult.setSessionKey(sessionKey);
			payResult.setOrgNo(orgNo);
			payResult.setOrgName(orgName);

			//验签
			String signedActData = dataObject.getString("sign");
			byte[] signedData = HexUtil.fromHexString(signedActData);
			// The signature is checked over the decrypted text, using the server key and the fixed
			// user ID that the signer must also have used.
			boolean verified = SM2Util.verifySignature(publicKey, DEFAULT_USER_ID.getBytes(), decryptedActData.getBytes(), signedData);
			payResult.setVerified(verified);

			return payResult;
		}catch (JSONException | GUOMIException e){
			return null;
		}

	}
}
