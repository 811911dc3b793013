/*
 * Produces client-side co-signature shares for data to be signed. sign checks the PIN and reads
 * the matching random and certificate from LocalStore. It hashes plain data, derives the client
 * secret and runs the co-sign step on the server's parameters. process and signData apply it to a
 * list or to one batch item.
 */
package cn.org.bjca.signet.component.core.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.util.List;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.BatchSignInitResponse;
import cn.org.bjca.signet.component.core.exception.SignException;
import cn.org.bjca.signet.component.core.storage.LocalStore;
import cn.org.bjca.signet.coss.impl.util.CertHashUtils;
import cn.org.bjca.signet.coss.impl.util.CryptoUtils;
import cn.org.bjca.signet.coss.impl.util.DeviceInfo;

/**
 * 本地签名：以本地随机数、设备号与 PIN 还原客户端密钥分量，对服务端给出的签名参数做协同签名。
 * 结果 "r;s2;s3"（Base64）交服务端合成最终签名。
 */
public class SignDataProcessor {

    /**
     * Signs items in list order; the first failure throws, leaving earlier items signed and later
     * ones untouched.
     */
    public static void process(Context context, List<SignDataInfos> infos, String algoPolicy, String signType,
                               String dataType, String userId, String pin) throws SignException {
        for (SignDataInfos info : infos) {
            info.setSignature(sign(context, info.getData(), info.getSignParame(), algoPolicy, signType, dataType, userId, pin));
        }
    }

    /**
     * Delegates to process with the same arguments.
     */
    public static void signDataList(Context context, List<SignDataInfos> infos, String algoPolicy, String signType,
                                    String dataType, String userId, String pin) throws SignException {
        process(context, infos, algoPolicy, signType, dataType, userId, pin);
    }

    public static String signData(Context context, BatchSignInitResponse.BatchUserSignDataGroupInitListBean.SignDataDetailBean detail,
                                  String algoPolicy, String signType, String dataType, String userId, String pin) throws SignException {
        return sign(context, detail.getData(), detail.getSignParame(), algoPolicy, signType, dataType, userId, pin);
    }

    private static String sign(Context context, String data, String signParame, String algoPolicy, String signType,
                               String dataType, String userId, String pin) throws SignException {
        if (TextUtils.isEmpty(pin)) {
            throw new SignException("PIN码为空");
        }
        // Example: signType "auth" with algoPolicy "sm2" reads "_SM2_AUTH_RANDOM" and
        // "_SM2_AUTH_CERT"; "SIGN" with "RSA2048" reads "_RSA_SIGN_RANDOM" and "_RSA_SIGN_CERT".
        // Any policy without RSA, case ignored, uses SM2.
        boolean isAuth = "AUTH".equalsIgnoreCase(signType);
        String prefix = algoPolicy.toUpperCase().contains("RSA") ? "_RSA" : "_SM2";
        LocalStore store = LocalStore.getInstance(context);
        String random = store.getValue(userId, prefix + (isAuth ? "_AUTH_RANDOM" : "_SIGN_RANDOM"));
        String cert = store.getValue(userId, prefix + (isAuth ? "_AUTH_CERT" : "_SIGN_CERT"));
        if (TextUtils.isEmpty(random) || TextUtils.isEmpty(cert)) {
            throw new SignException("本地无证书");
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            // Only dataType CLEAR_DATA, case ignored, is hashed through computeHash with the
            // certificate; any other type passes the decoded bytes on as an existing hash.
            byte[] hash = "CLEAR_DATA".equalsIgnoreCase(dataType) ? CertHashUtils.computeHash(cert, bytes) : bytes;
            // The device id, the stored random and the PIN are all inputs to the secret.
            byte[] secret = CryptoUtils.deriveSecret(DeviceInfo.getImei(context).getBytes(),
                    Base64.decode(random, Base64.NO_WRAP), pin.getBytes());
            byte[][] result = CryptoUtils.coSign(Base64.decode(signParame, Base64.NO_WRAP), secret, hash);
            return Base64.encodeToString(result[0], Base64.NO_WRAP) + ";" + Base64.encodeToString(result[1], Base64.NO_WRAP)
                    + ";" + Base64.encodeToString(result[2], Base64.NO_WRAP);
        } catch (PkiException | IllegalArgumentException e) {
            throw new SignException(e.getMessage());
        }
    }
}
