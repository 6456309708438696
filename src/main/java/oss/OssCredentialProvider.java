package oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

/**
 * Credentials of the attachment storage (Alibaba OSS) for one kind of use, named by its tag
 * (FILE_UPLOAD, FILE_DOWNLOAD, NORMAL). Temporary storage keys would come from the app's own
 * server, which offers no such operation here, so asking for a token fails with a
 * ClientException and the storage request reports a failure.
 */
public class OssCredentialProvider extends OSSFederationCredentialProvider {

    private String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        throw new ClientException("No storage credentials available for " + tag);
    }
}
