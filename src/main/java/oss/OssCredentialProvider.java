package oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;

import java.io.IOException;

/**
 * Credentials of the attachment storage (Alibaba OSS) for one kind of use, named by its tag
 * (FILE_UPLOAD, FILE_DOWNLOAD, NORMAL): temporary keys that the app's own server issues to the
 * signed-in user. The OSS client asks on its own thread and keeps them until they near their
 * expiry; without them (no sign-in, no network) the storage request reports a failure.
 */
public class OssCredentialProvider extends OSSFederationCredentialProvider {

    /**
     * Sent to the server with every token request; set it before the OSS client first asks.
     */
    private String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        CommonBaseJson<OSSFederationToken> body;
        try {
            // A blocking request, made on whatever thread the OSS client calls from.
            body = HttpManager.getInstance().getOssToken(tag).body();
        } catch (IOException e) {
            throw new ClientException("No storage credentials for " + tag, e);
        }
        // Any reply without success or data becomes a ClientException, so the client never
        // receives a null token.
        if (body == null || !body.isSucceed() || body.getData() == null) {
            // The server's error message is appended only when a body came back.
            throw new ClientException("No storage credentials for " + tag + (body == null ? "" : ": " + body.getErrorMessage()));
        }
        return body.getData();
    }
}
