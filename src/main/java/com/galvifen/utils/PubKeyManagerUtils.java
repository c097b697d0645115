package com.galvifen.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that pins the server's public key: a server chain is trusted only when the
 * SHA-256 hash of its first certificate's public key, in lower-case hexadecimal, is the one given
 * to the constructor.
 */
public class PubKeyManagerUtils implements X509TrustManager {
	
	private final String publicKeyHash;
	
	public PubKeyManagerUtils(String publicKeyHash) {
		this.publicKeyHash = publicKeyHash;
	}
	
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (chain == null || chain.length == 0) {
			throw new CertificateException("checkServerTrusted: empty certificate chain");
		}
		
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(chain[0].getPublicKey().getEncoded());
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b));
			}
			
			if (!hex.toString().equalsIgnoreCase(publicKeyHash)) {
				throw new CertificateException("checkServerTrusted: unexpected public key " + hex);
			}
		} catch (NoSuchAlgorithmException e) {
			throw new CertificateException(e);
		}
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		throw new CertificateException("checkClientTrusted: client certificates are not trusted");
	}
	
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
