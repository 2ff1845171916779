// Stands in for the iFlytek voiceprint manager (the logout from the voiceprint service): nothing to release.
package com.iflytek.msc.verifier;

public class VerifierManager {

    public static boolean destroy() {
        return true;
    }
}
