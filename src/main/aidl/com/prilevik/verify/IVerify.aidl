package com.prilevik.verify;

import com.prilevik.verify.ICallback;

interface IVerify {
    void verifyAsync(String appID, String packageName, String publicKey, ICallback callback);
}
