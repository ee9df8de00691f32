/*
 * Response message type that adds one public string field, lpgPath, to JallaTixResMessage.
 */
package com.jallatix.android;

class JallaTixLPGMessage extends JallaTixResMessage {
    public String lpgPath;
}
