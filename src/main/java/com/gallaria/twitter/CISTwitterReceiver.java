/*
 * Receives the tweet composer's broadcasts and turns upload success, upload failure and compose
 * cancel into protocol results for the share held in CISTwitter.msgID. The success action fires on
 * every success broadcast. The failure and cancel actions, like all three results, are sent only
 * while a share is pending. The result goes out under that id and msgID is then cleared, so a
 * repeated broadcast, or a share already settled on resume, sends no second result.
 */
package com.gallaria.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gallaria.cisframework.APIError;
import com.gallaria.cisframework.APIResult;
import com.gallaria.cisframework.CISApiDispatcher;
import com.gallaria.cisframework.protocol.SocialProtocol;

public class CISTwitterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();

        // Actions are compared with equals called on the constant, so a null action matches no
        // branch.
        if("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())){

            Long tweetId = extras.getLong("EXTRA_TWEET_ID");

            //callback: protocol event triggered.
            SocialProtocol.TriggerAction(CISTwitter.PROTOCOL, "ShareContentResult_Succeeded");

            //callback: result sent back once per message.
            if( CISTwitter.msgID != null){
                CISApiDispatcher.SetNextSendMsgId(CISTwitter.msgID);
                APIResult result = APIResult.Success(SocialProtocol.CISSocialRetCode.Success);
                SocialProtocol.Send_ShareContentResult(result);
                CISTwitter.msgID = null;
            }





        }
        else if("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())){
            Intent retryIntent = extras.getParcelable("EXTRA_RETRY_INTENT");

            Log.d(CISTwitter.TAG,"share UPLOAD_FAILURE");

            // The Failed action and the error result carry the same code and message, both sent
            // under the pending id.
            if( CISTwitter.msgID != null){
                CISApiDispatcher.SetNextSendMsgId(CISTwitter.msgID);

                SocialProtocol.CISSocialRetCode failType = SocialProtocol.CISSocialRetCode.Failed;
                SocialProtocol.TriggerAction(CISTwitter.PROTOCOL, "ShareContentResult_Failed", APIError.create(failType.getValue(), "UPLOAD_FAILURE", failType.getValue()));
                SocialProtocol.Send_ShareContentResult( APIResult.Error(APIError.create(failType.getValue(), "UPLOAD_FAILURE", failType.getValue())) );
                CISTwitter.msgID = null;
            }

        }
        else if("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            Log.d(CISTwitter.TAG,"share TWEET_COMPOSE_CANCEL");

            if( CISTwitter.msgID != null){
                CISApiDispatcher.SetNextSendMsgId(CISTwitter.msgID);

                // A cancel is reported through APIResult.Error carrying the Success code with the
                // message TWEET_COMPOSE_CANCEL, which sets it apart from the Failed code used for
                // UPLOAD_FAILURE.
                SocialProtocol.CISSocialRetCode failType = SocialProtocol.CISSocialRetCode.Success;
                SocialProtocol.TriggerAction(CISTwitter.PROTOCOL, "ShareContentResult_Canceled", APIError.create(failType.getValue(), "TWEET_COMPOSE_CANCEL", failType.getValue()));
                SocialProtocol.Send_ShareContentResult( APIResult.Error(APIError.create(failType.getValue(), "TWEET_COMPOSE_CANCEL", failType.getValue())) );
                CISTwitter.msgID = null;
            }
        }
    }
}
