package proguard.zenlevex.device;

import iaik.gm.guomi.wrapper.BLOCKCIPHERPARAM;
import iaik.gm.guomi.wrapper.DEVINFO;
import iaik.gm.guomi.wrapper.ECCPUBLICKEYBLOB;
import iaik.gm.guomi.wrapper.ECCSIGNATUREBLOB;
import iaik.gm.guomi.wrapper.RSAPUBLICKEYBLOB;

public interface DeviceApi {
	
	/***
	 * Enumerate devices
	 * 
	 * @param error Error code
	 * @return Devices name
	 */
	public String SKF_EnumDev(int[] error);
	
	/***
	 * Enumerate applications
	 * 
	 * @param error Error code
	 * @return Application name
	 */
	public String SKF_EnumApplication(int[] error);
	
	/***
	 * Connect device
	 * 
	 * @param devicename String Device name
	 * @param error Error code
	 */
	public void SKF_ConnectDev(String devicename, int[] error);
	
	/***
	 * Disconnect Device
	 * 
	 * @param error Error code
	 */
	public void SKF_DisConnectDev(int[] error);
	
	
	/***
	 * Device authentication
	 * 
	 * @param challenge byte[] Random number send to device
	 * @param challenge_len  Random number length
	 * @param error Error code
	 */
	public void SKF_DevAuth(byte[] challenge, long challenge_len, int[] error);
	
	
	/***
	 * Voice broadcast 
	 * 
	 * @param notify_bytes Voice broadcast text
	 * @param sizeof Length
	 * @param error Error code
	 */
	public void SKF_VoiceBroadcast(byte[] notify_bytes, int sizeof, int[] error);
	
	
	/***
	 * Voice Prompt
	 * 
	 * @param id Prompt ID
	 * @param error Error code
	 */
	public void SKF_VoicePrompt( int id, int[] error);

    /***
     * Read file
     *
     * @param file_name Filename
     * @param byte_offset Offset
     * @param byte_count Byte count
     * @param error Error code
     * @return File content
     */
    public byte[] SKF_ReadFile(String file_name, long byte_offset,long  byte_count, int[] error);

	
	/*****
	 * 
	 * Read QR Code
	* @param file_name Filename
	* @param data_buffer_size Buffer size
	 * @param error Error code  
	 * @return QR Code content
	 */
	public byte[] SKF_ReadQR(String file_name, long data_buffer_size, int[] error);
	
	
	

	/***
	 * Set symmetric key
	 * 
	 * @param data Key data
	 * @param algo Algorithm ID
	 * @param error Error code
	 */
	public void SKF_SetSymmKey(byte[]  data, long algo, int[] error);

	
	/***
	 * Sm2 Decrypt
	 * 
	 * @param data_in Encrypt data
	 * @param data_InSize Encrypt data size	 
	 * @param error Error code
	 * @param data_OutSize  Decrypt data size
	 * @return Decrypt data
	 */
	public byte[] SKF_SM2Decrypt(byte[] data_in, int data_InSize, int[]  error, int[] data_OutSize);

	
	/***
	 * Open Application
	 * 
	 * @param applicationName Application Name
	 * @param error Error code
	 */
	public void SKF_OpenApplication(String applicationName, int[] error);

	/***
	 * Get Device info
	 * 
	 * @param pDevInfo struct data
	 * @param error Error code
	 */
	void SKF_GetDevInfo(DEVINFO pDevInfo, int[] error);
	
	/***
	 * Verify Pin
	 * 
	 * @param usPinType PIN type
	 * @param usPin Pin code
	 * @param usRetryCount retry count
	 * @param error Error code
	 */
	void SKF_VerifyPIN(long usPinType, String usPin, long[] usRetryCount, int[] error);

	/***
	 * OpenContainer
	 *
	 * @param container Container name
	 * @param error Error code
	 */
	void SKF_OpenContainer(String container, int[] error);

	
	/***
	 * SKF_ExportPublicKey
	 *
	 * @param index Index
	 * @param flag Flag
	 * @param rsapub RSA public-key
	 * @param ecdpub  ECC public key
	 * @param size Data size
	 * @param error Error code
	 */
	void SKF_ExportPublicKey(int index, int flag, RSAPUBLICKEYBLOB rsapub, ECCPUBLICKEYBLOB ecdpub, int[] size,
							 int[] error);

	
	/***
	 * SKF_EccSignData
	 *
	 * @param data Data
	 * @param data_size Data size
	 * @param signValue Signature result
	 * @param error Error code
	 */
	void SKF_EccSignData(byte[] data, int data_size, ECCSIGNATUREBLOB signValue, int[] error);

	
	/***
	 * SKF_EccVerify
	 *
	 * @param pecdpb ECCPUBLICKEYBLOB
	 * @param data Data
	 * @param data_size Data size
	 * @param signValue Signature to verify
	 * @param error Error code
	 */
	void SKF_EccVerify(ECCPUBLICKEYBLOB pecdpb, byte[] data, int data_size, ECCSIGNATUREBLOB signValue, int[] error);

	/***
	 * SKF_GenRandom
	 *
	 * @param random_size Random size
	 * @param error Error code
	 */
	byte[] SKF_GenRandom(int random_size, int[] error);

	
	/***
	 * SKF_EncryptInit
	 *
	 * @param blockCipherParam block cipher param.
	 * @param error Error code
	 */
	void SKF_EncryptInit(BLOCKCIPHERPARAM blockCipherParam, int[] error);

	
	/***
	 * SKF_Encrypt
	 *
	 * @param plainBuffer Plain buffer
	 * @param plainBufferSize Plain size
	 * @param error error
	 * @param encryptLen Encrypt data length
	 * @return Encrypt data  
	 */	
	byte[] SKF_Encrypt(byte[] plainBuffer, int plainBufferSize, int[] error, int[] encryptLen);


	/***
	 * SKF_DigestInit
	 *
	 * @param algorithm Algorithm information
	 * @param publicKey ECC Public key
	 * @param data User ID
	 * @param size 	User ID length
	 * @param error 	Error code
	 */
	void SKF_DigestInit(int algorithm, ECCPUBLICKEYBLOB publicKey, byte[] data, int size, int[] error);


	/***
	 * SKF_Digest
	 *
	 * @param plainBuffer Plain
	 * @param length Plain length
	 * @param error Error code
	 * @param digestLen Digest data length
	 * @return Digest result
	 */
	byte[] SKF_Digest(byte[] plainBuffer, int length, int[] error, int[] digestLen);
}
