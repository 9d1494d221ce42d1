package com.dalraren.euro.util;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that moves each certificate's issuer right after it in the server chain
 * before handing the chain to the platform's default trust manager.
 */
public final class ChainOrderingTrustManager implements X509TrustManager
{
    private X509TrustManager defaultTrustManager = null;
    
	/**
	 * Wraps the first trust manager of the default factory, initialized with the platform's
	 * default trust store.
	 */
	private ChainOrderingTrustManager(KeyStore ks) throws KeyStoreException, NoSuchAlgorithmException
	{
		TrustManagerFactory tmf;
		tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);

		TrustManager[] trustManagers = tmf.getTrustManagers();

		// An empty result is reported as NoSuchAlgorithmException.
		if (trustManagers.length == 0)
		{
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		
		defaultTrustManager = (X509TrustManager) trustManagers[0];
    }

	@Override
    public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType)
            throws CertificateException
    {
	    defaultTrustManager.checkClientTrusted(chain, authType);	
    }

	/**
	 * Reorders the caller's array in place. Example: [leaf, root, intermediate], where
	 * intermediate issued leaf, becomes [leaf, intermediate, root].
	 */
	@Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException
	{
		// Only chains with more than one certificate need ordering
		if (1 < chain.length)
		{
			// for each certificate in the chain
			for (int i = 0; i < chain.length; i++)
			{
				boolean sorted = true;
				
				// for each following certificate in the chain
				for (int j = (i+1); j < chain.length; j++)
				{
					// if certificate j is not the issuer of certificate i
					if (!chain[i].getIssuerDN().equals(chain[j].getSubjectDN()))
					{
						// Stays false until a match, so a later match triggers the swap below.
						sorted = false;
						continue;
					}
					
					if (!sorted)
					{
						// move the issuer right after certificate i
						X509Certificate temp = chain[i+1];
						chain[i+1] = chain[j]; 
						chain[j] = temp;
						
						sorted = true;
					}					
					// Only the first matching issuer is used, and no swap happens when it is
					// already at i+1.
					break;
				}
				
				// stop when no issuer of certificate i follows it
				if (!sorted)
				{
					// Later certificates keep their order, and the default manager judges the
					// chain as it stands.
					break;
				}
			}
		}
		
		defaultTrustManager.checkServerTrusted(chain, authType);		
	}
	
	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return defaultTrustManager.getAcceptedIssuers();
	}

    /**
     * Creates and initializes an SSLContext with the ChainOrderingTrustManager set. Callers of this method should specify this 
     * context for their URL connections using {@code HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory())}. 
     * 
     * @return SSLContext set to use the ChainOrderingTrustManager.
     * @throws IOException if the context cannot be created
     */
    public static SSLContext createSslContext() throws IOException {
        try {
            final SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers and random fall back to provider defaults; only trust checking is
            // replaced.
            context.init(null, new TrustManager[] { new ChainOrderingTrustManager(null) }, null);
            return context;
        } catch (Exception e) {
            // Any setup failure reaches callers as IOException with the original message.
            throw new IOException(e.getMessage());
        }
    }
    
}
