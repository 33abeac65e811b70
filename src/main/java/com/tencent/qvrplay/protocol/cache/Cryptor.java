/*
 * Encrypts and decrypts byte arrays with a 16-round TEA block cipher, using 8-byte blocks chained
 * through the instance fields. encryptRange builds a layout of one header byte that stores the
 * padding count, the random padding, two random bytes, the content and seven zero bytes;
 * flushBlock encrypts each block as it fills. decryptRange reads the padding count from the first
 * decrypted block and skips the random bytes. It then pulls further blocks with readDecryptBlock,
 * and rejects the input unless the trailing seven bytes decode to zero. Because per-call state
 * lives in fields, calls on one instance must not overlap. Static helpers add an MSB-first CRC-32,
 * a 16-bit-word int cipher and a big-endian byte reader.
 */
package com.tencent.qvrplay.protocol.cache;

import com.qq.taf.jce.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

/** TEA 分组加解密（16 轮，8 字节一组，带随机填充），以及 CRC 等辅助方法 */
public class Cryptor {
	
	/**
	 * The standard CRC-32 generator polynomial, applied MSB-first by crc32.
	 */
	public static final int crcPolynomial = 0x04c11db7;
	
	/**
	 * While true, the first block is chained against the all-zero prevCipherBlock instead of
	 * earlier output.
	 */
	private boolean firstBlock = true;
	
	private byte[] key;

	/**
	 * blockPos indexes inside the current 8-byte block, outPos is the next block's offset in the
	 * buffer, prevPos is the previous block's offset and plainPos counts consumed input; all are
	 * reset at the start of each call.
	 */
	private int blockPos = 0, loopIndex = 0, prevPos = 0, outPos = 0,plainPos;
	
	/**
	 * In encryption prevCipherBlock keeps the previous block after its XOR with earlier
	 * ciphertext; in decryption it keeps the latest decrypted block.
	 */
	private byte[] plainBlock, prevCipherBlock;
	
	private byte[] outBuffer;
	
	public final static int version = 2;
	
	private Random random = new SecureRandom();
	
	public final static int paddingMask = 0x07;
	
	public static byte[] newPlaceholder(byte[] bufToCrc32, int version) {
		final int PLACEHOLDER_SIZE = 2;
		
		// Returns a fresh two-byte zero array.
		return new byte[PLACEHOLDER_SIZE];
	}
	
	public String encryptToHex(byte[] plain, byte[] key) {
		return HexUtil.bytes2HexStr(encrypt(plain, key));
	}
	
	public byte[] encrypt(byte[] plain, byte[] key) {
		return encryptRange(plain, 0, plain.length, key);
	}
	
	/**
	 * The key must be at least 16 bytes, because encryptBlock reads four 4-byte words from it.
	 */
	public byte[] encryptRange(byte[] plain, int start, int len, byte[] key) {
		plainBlock = new byte[8];
		prevCipherBlock = new byte[8];
		
		blockPos=1;
		loopIndex=0;
		int plainPos = start;
		prevPos=0;
		outPos=0;
		this.key = key;
		firstBlock=true;

		int contentLength = len;
		
		// 填充长度，使总长度为 8 的倍数
		blockPos=(contentLength+10)%8;
		if(blockPos!=0){
			// Example: len 5 gives (5+10)%8 = 7, so the padding is 1 and the output is 16 bytes.
			blockPos=8-blockPos;
		}
		
		outBuffer=new byte[blockPos+contentLength+10];
		// The low three bits of the header carry the padding count (0 to 7), and decryptRange
		// recovers it with & 7.
		plainBlock[0]=(byte) ((byte) (nextRandom()&0xf8)|blockPos);
		for(int i = 1; i<= blockPos; i++){
			plainBlock[i]=(byte) (nextRandom()&0xff);
		}
		// Moves past the header and the padding bytes, so filling continues with the two random
		// bytes.
		blockPos++;
		for (int i = 0; i < 8; i++) {
			prevCipherBlock[i]=0;
		}
		for (loopIndex = 1; loopIndex <= 2;){
			if(blockPos<8){
				plainBlock[blockPos++]=(byte) (nextRandom()&0xff);
				loopIndex++;
			}
			if(blockPos==8){
				flushBlock();
			}
		}
		while(contentLength>0){
			if(blockPos<8){
				plainBlock[blockPos++]=plain[plainPos++];
				contentLength--;
			}
			if(blockPos==8){
				flushBlock();
			}
		}
		// The seven trailing zeros complete the last block and act as the check that decryptRange
		// verifies.
		for(loopIndex=1;loopIndex<=7;){
			if(blockPos<8){
				plainBlock[blockPos++]=0;
				loopIndex++;
			}
			if(blockPos==8){
				flushBlock();
			}
		}
		return outBuffer;
	}
	
	private int nextRandom(){
		return random.nextInt();
	}
	
	public byte[] decrypt(byte[] outBuffer, byte[] key){
		return decryptRange(outBuffer, 0, outBuffer.length, key);
	}
	
	/**
	 * Returns null when the length is not a multiple of 8 or below 16, which is the smallest
	 * output (empty content: padding 6 + 10).
	 */
	public byte[] decryptRange(byte[] cipher, int outStart, int length, byte[] key){
		int outOff;
		int contentLength;
		byte[] inBuf;
		
		prevPos=0;
		outPos=0;
		this.key = key;
		inBuf = new byte[outStart+8];
		
		if (length % 8 != 0 || length < 16)
			return null;
		
		outOff = outStart;

		if ((prevCipherBlock = decryptBlockAt(cipher, outOff)) == null)
			return null;
			
		blockPos = prevCipherBlock[0] & 7;
		// Example: for 16 bytes with padding 6 this gives contentLength 0, so only the zero
		// trailer is checked.
		contentLength = length - blockPos - 10;
		if (contentLength < 0)
			return null;
	
		// inBuf stays zeroed until the first block is consumed, so the first block is XORed with
		// zeros, matching firstBlock in encryption.
		for(int i=outStart;i<inBuf.length;i++){
			inBuf[i]=0;
		}
		outBuffer = new byte[contentLength];
		prevPos = 0;
		outPos = 8;
		plainPos = 8;
		
		// Skips the header byte and the padding in the first decrypted block.
		blockPos++;
		// 跳过两个随机填充字节
		for (loopIndex=1; loopIndex<=2; ){
			if(blockPos<8){blockPos++;loopIndex++;}
			if(blockPos==8){
				if(!readDecryptBlock(cipher, outStart, length))return null;
				inBuf = cipher; 
			}
		}
		
		int outBufferPos=0;
		while(contentLength!=0){
			if(blockPos<8){ outBuffer[outBufferPos] 
		                 = (byte) (inBuf[prevPos+outOff+blockPos] ^ prevCipherBlock[blockPos]);
				outBufferPos++;
				contentLength--;
				blockPos++;
			}
			if(blockPos==8){
				prevPos=outPos-8;
				if(!readDecryptBlock(cipher, outStart, length))return null;
				inBuf = cipher; 
			}
		}
		
		// 末尾 7 个字节必须全为 0
		for (loopIndex = 1; loopIndex < 8; loopIndex++) {
	    	// Any non-zero trailer byte means a wrong key or damaged input, and the result is
	    	// null.
	    	if (blockPos < 8) {
		    	if ((byte) (inBuf[prevPos+outOff+blockPos] ^ prevCipherBlock[blockPos]) != 0)
		    		return null;
		    	
		    	blockPos++;
		    }
	    	
	    	if (blockPos == 8) {
	    		prevPos = outPos;
		    	if (!readDecryptBlock(cipher, outStart, length))return null;
	    		inBuf = cipher; 
		    }
	    }
		
		return outBuffer;
	}
	
	public static int crc32(byte[] data){
		// Starts with all bits set, processes each byte from its high bit, and inverts the result
		// at the end.
		int c, crc = 0xffffffff;

		for(byte b : data){
			c = b;
			for (int i = 0; i < 8; i++) {
			    if (((c ^ crc) >>> 31) == 1) {
			        crc = (crc << 1) ^ crcPolynomial;
			    } else {
			        crc = crc << 1;
			    }
			    crc = crc & 0xffffffff;
			    c = (byte) (c << 1);
			}
		}

		return ~crc;
	}
	
	private static final short DELTA = 12895;
	private static final short NUM_ROUNDS = 32;
	public static byte[] encryptInt(int plain, byte[] key) {
		 // The int is split into low and high 16-bit words; the result is four bytes, w1 then w0,
		 // each high byte first.
		 short[] data =  {(short)(plain & 0xffff), (short)(plain >>> 16)};
		 short sum = 0, precomputed_delta;
		 short w0,w1;
		 short n = NUM_ROUNDS;

		 // Only key bytes 0 to 7 are used, paired into four 16-bit words with the odd byte high.
		 short []pwK={
				 (short) (key[1] << 8 | key[0]), (short) (key[3] << 8 | key[2]),
				 (short) (key[5] << 8 | key[4]), (short) (key[7] << 8 | key[6]) 
		 };
		 w0=data[0]; w1=data[1];
		 // Runs 32 rounds; sum and both words wrap at 16 bits because they are shorts.
		 do{
			precomputed_delta = DELTA;
		    sum += precomputed_delta;
			w0 += (w1 << 4) + pwK[0] ^ w1+sum ^ (w1 >> 5) + pwK[1]; 
			w1 += (w0 << 4) + pwK[2] ^ w0+sum ^ (w0 >> 5) + pwK[3]; 
		 }while (--n > 0);
		
		 byte[] enc={(byte) (w1 >> 8), (byte) (w1 & 0xff),
		                       (byte) (w0 >> 8), (byte) (w0 & 0xff)};
		 return enc;

	}
	
	public static int decryptLong(long enc, byte[] key) {
		 // The low 16 bits of enc map to w0 and the next 16 bits to w1, the reverse of how
		 // encryptInt emits them.
		 short[] data =  {(short)(enc & 0xffff), (short)(enc >> 16)};
		 short []pwK={(short) (key[1] << 8 | key[0]), (short) (key[3] << 8 | key[2]),
				   				(short) (key[5] << 8 | key[4]), (short) (key[7] << 8 | key[6]) };
		 short w0 = data[0];
		 short w1 = data[1];
		 
		 // 从加密结束时的累加值开始倒推
		 short sum = (short) (DELTA * NUM_ROUNDS);
		 
		 short precomputed_delta;
		 short n = NUM_ROUNDS;
		 
		 // Applies encryptInt's two updates in reverse order, subtracting, and lowers sum after
		 // each round.
		 do {		
			w1 -= (w0 << 4) + pwK[2] ^ w0 + sum ^ (w0 >> 5) + pwK[3]; 
			w0 -= (w1 << 4) + pwK[0] ^ w1 + sum ^ (w1 >> 5) + pwK[1]; 
			precomputed_delta = DELTA;
		    sum -= precomputed_delta;
		 } while (--n > 0);
		 
		 data[0] = w0;
		 data[1] = w1;
		 return (int)data[1] << 16 | (int)data[0] & 0xffff;
	}	
	
	/** 按大端读取最多 8 个字节 */
	public static long bytesToLong(byte[] data, int startIdx, int len) {
		long result = 0;
		// At most 8 bytes are read; len becomes the end index of the read.
		if (len > 8) {
			len = startIdx + 8;
		} else {
			len += startIdx;
		}

		for (int i = startIdx; i < len; i++) {
			result = (result << 8) | data[i] & 0xff;
		}

		// For reads of 4 bytes or fewer the upper half is zero and the value is unchanged; for
		// example {0x01,0x02,0x03,0x04} gives 0x01020304.
		return (result & 0xffffffffL) | (result >>> 32);
	}
	
	private byte[] decryptBlockAt(byte []data, int offset)   {
		final int NUM_ROUNDS = 16;
		
	    long   ld0, ld1, ld2, ld3;
	    long   ll0, ll1;
	    long   sum, delta;
	    
        // Here ll1 holds the first big-endian word and ll0 the second, the opposite naming from
        // encryptBlock, so the rounds undo its updates in reverse.
        ll1 = bytesToLong(data, offset, 4);
        ll0 = bytesToLong(data, offset + 4, 4);
        ld0 = bytesToLong(this.key, 0, 4);
        ld1 = bytesToLong(this.key, 0+4, 4);
        ld2 = bytesToLong(this.key, 0+8, 4);
        ld3 = bytesToLong(this.key, 0+12, 4);
        
        // delta * NUM_ROUNDS，截断为 32 位
        sum = 0xE3779B90L;
        delta = 0x9E3779B9L;
        
        for (int i = NUM_ROUNDS; i > 0; --i){
	    	ll0 -= ((ll1 << 4) + ld2) ^ (ll1 + sum) ^ ((ll1 >>> 5) + ld3);
	    	// Masking after each step keeps the long values in unsigned 32-bit range, which
	    	// matches the wraparound of 32-bit arithmetic.
	    	ll0 &= 0xffffffffL;
	    	ll1 -= ((ll0 << 4) + ld0) ^ (ll0 + sum) ^ ((ll0 >>> 5) + ld1);
	    	ll1 &= 0xffffffffL;
	    	sum -= delta;
	    	sum &= 0xffffffffL;
	    }
		
		try {
			ByteArrayOutputStream outStream=new ByteArrayOutputStream(8);
			DataOutputStream outToStream=new DataOutputStream(outStream);
			// Writes the first word and then the second, big-endian, giving the same byte order as
			// encryptBlock's output.
			outToStream.writeInt((int)ll1);
			outToStream.writeInt((int)ll0);
			outToStream.close();
			return outStream.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
	
	private byte[] encryptBlock(byte []data){
		final int NUM_ROUNDS = 16;
		
		long   ld0, ld1, ld2, ld3;
        long   ll0, ll1;
        long   sum, delta;
        
        // Each block is two big-endian 32-bit words, and the key supplies four more.
        ll0 = bytesToLong(data, 0, 4);
        ll1 = bytesToLong(data, 0+4, 4);
        
        ld0 = bytesToLong(this.key, 0, 4);
        ld1 = bytesToLong(this.key, 0+4, 4);
        ld2 = bytesToLong(this.key, 0+8, 4);
        ld3 = bytesToLong(this.key, 0+12, 4);
        
        sum = 0;
        delta = 0x9E3779B9L;
        
        for (int i = NUM_ROUNDS; i > 0; --i)
	    {
	    	sum += delta;
	    	sum &= 0xffffffffL;
		    ll0 += (((ll1 << 4) + ld0) ^ (ll1 + sum) ^ ((ll1 >>> 5) + ld1));
		    ll0 &= 0xffffffffL;
		    ll1 += (((ll0 << 4) + ld2) ^ (ll0 + sum) ^ ((ll0 >>> 5) + ld3));
		    ll1 &= 0xffffffffL;
	    }

	    try {
			ByteArrayOutputStream outStream=new ByteArrayOutputStream(8);
			DataOutputStream outToStream=new DataOutputStream(outStream);
			outToStream.writeInt((int)ll0);
			outToStream.writeInt((int)ll1);
			outToStream.close();
			return outStream.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
	
	private byte[] decryptBlock(byte[] data) {
		return decryptBlockAt(data, 0);
	}
	
	/**
	 * Chains the block with the previous ciphertext, encrypts it and XORs the result with the
	 * previous chained block; it then advances prevPos and outPos by one block.
	 */
	private void flushBlock(){
		blockPos=0;
		while(blockPos<8){
			if(firstBlock){
				plainBlock[blockPos]^=prevCipherBlock[blockPos];
			}else{
				plainBlock[blockPos]^=outBuffer[prevPos+blockPos];
			}
			blockPos++;
		}
		System.arraycopy(encryptBlock(plainBlock), 0, outBuffer, outPos, 8);
		blockPos=0;
		while(blockPos<8){
			outBuffer[outPos+blockPos]^=prevCipherBlock[blockPos];
			blockPos++;
		}
		// Stores the chained input for the next block's output XOR.
		System.arraycopy(plainBlock, 0, prevCipherBlock, 0, 8);
		prevPos=outPos;
		outPos+=8;
		blockPos=0;
		firstBlock=false;
	}
	
	private boolean readDecryptBlock(byte[] inBuf, int outBufStart, int contentLength){
		int outOff = outBufStart;
		for(blockPos=0;blockPos<8;blockPos++){
			// At the end of the input it returns true without decrypting, so the final trailer
			// check uses the last full block.
			if(plainPos+blockPos>=contentLength){
				return true;
			} else {
				// XORs the next ciphertext block into the previous decrypted block before
				// decrypting it, reversing flushBlock's chaining.
				prevCipherBlock[blockPos] ^= inBuf[outPos+outOff+blockPos];
			}
		}
		
		if ((prevCipherBlock = decryptBlock(prevCipherBlock)) == null) {
			return false;
		}
		plainPos+=8;
		outPos+=8;
		blockPos=0;
			
		return true;
	}
	
	public byte[] decryptWithPadding(byte[] jce, byte[] key, int padding) {
		// Decrypts the whole array, exactly like decrypt.
		return decryptRange(jce, 0, jce.length, key);
	}
}
