/*
 * Requests the vote list for a room and the options of a vote through the REST API service,
 * asynchronously, and hands the parsed result or an error message to the caller's listener. Both
 * methods build a one-field JSON body and pass an AIDL listener stub to directRequestDataByAsyn
 * with HTTP GET. A response marked "SUCCESS" is parsed by DataFactory into VoteListInfo or
 * VoteOptionsInfo. Failures while sending the request are only printed and never reach the
 * listener.
 */
package com.youku.laifeng.libcuteroom.model.loader;

import android.os.RemoteException;

import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.exception.ServiceException;
import com.youku.laifeng.libcuteroom.model.data.BeanHttpResponse;
import com.youku.laifeng.libcuteroom.model.data.VoteListInfo;
import com.youku.laifeng.libcuteroom.model.data.VoteOptionsInfo;
import com.youku.laifeng.libcuteroom.model.factory.DataFactory;
import com.youku.laifeng.libcuteroom.model.listener.OnGetVoteListListener;
import com.youku.laifeng.libcuteroom.model.listener.OnGetVoteOptionsListener;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerServiceListener;
import com.youku.laifeng.libcuteroom.utils.RestAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteLoader {
    /**
     * Created lazily by the first getInstance call and shared afterwards.
     */
    private static VoteLoader instance = null;

    /**
     * Checks once without the lock and again inside it, so only callers that find no instance
     * contend, and just one of them creates it.
     */
    public static VoteLoader getInstance() {
        if (instance == null) {
            synchronized (VoteLoader.class) {
                if (instance == null) {
                    instance = new VoteLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain a loader.
     */
    private VoteLoader() {

    }

    /**
     * Returns at once. The listener is called later from the stub's callback, with either the
     * parsed list or the response message.
     */
    public void GetVoteList(String roomId,
                            final OnGetVoteListListener listener) {
        try {
            JSONObject json = new JSONObject();
            // The only request field is roomId, sent as JSON to SDK_GET_VOTE_LIST.
            json.put("roomId", roomId);
            LibAppApplication
                    .getLibInstance()
                    .getRestAPIService()
                    .directRequestDataByAsyn(
                            new IDataManagerServiceListener.Stub() {
                                @Override
                                public void onDataReciveDirectListener(
                                        String sqlName, BeanHttpResponse response) {
                                    // Only the extra data "SUCCESS" leads to parsing; any other
                                    // value sends response.getMessage() to onError.
                                    if (response.getExtraData()
                                            .equals("SUCCESS")) {
                                        // DataFactory builds a VoteListInfo from the parser data
                                        // string; the cast depends on make returning that class.
                                        VoteListInfo info = (VoteListInfo) DataFactory
                                                .getFactory().make(
                                                        VoteListInfo.class,
                                                        response.getParserData());
                                        listener.OnGetVoteListCompletion(info);
                                    } else {
                                        listener.onError(response.getMessage());
                                    }
                                }

                                @Override
                                public void onErrorReciveDirectListener(
                                        String sqlName, int code,
                                        BeanHttpResponse response) {
                                    // Transport-level errors also go to onError; the numeric code
                                    // is not passed on.
                                    listener.onError(response.getMessage());
                                }

                            }, RestAPI.getInstance().SDK_GET_VOTE_LIST,
                            json.toString(), LOADTYPE.HTTP_GET);
        } catch (RemoteException e) {
            // RemoteException, ServiceException and JSONException raised while sending are only
            // printed, so the listener is never called for them.
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as GetVoteList, with voteId as the only field, sent to SDK_GET_VOTE_OPTIONS.
     */
    public void GetVoteOption(String voteId,
                              final OnGetVoteOptionsListener listener) {
        try {
            JSONObject json = new JSONObject();
            json.put("voteId", voteId);
            LibAppApplication
                    .getLibInstance()
                    .getRestAPIService()
                    .directRequestDataByAsyn(
                            new IDataManagerServiceListener.Stub() {
                                @Override
                                public void onDataReciveDirectListener(
                                        String sqlName, BeanHttpResponse response) {
                                    // "SUCCESS" selects parsing into VoteOptionsInfo; anything
                                    // else reports the response message.
                                    if (response.getExtraData()
                                            .equals("SUCCESS")) {
                                        VoteOptionsInfo info = (VoteOptionsInfo) DataFactory
                                                .getFactory()
                                                .make(VoteOptionsInfo.class,
                                                        response.getParserData());
                                        listener.OnGetVoteOptionsCompletion(info);
                                    } else {
                                        listener.onError(response.getMessage());
                                    }
                                }

                                @Override
                                public void onErrorReciveDirectListener(
                                        String sqlName, int code,
                                        BeanHttpResponse response) {
                                    // The error code is dropped here too; only the message reaches
                                    // the listener.
                                    listener.onError(response.getMessage());
                                }

                            }, RestAPI.getInstance().SDK_GET_VOTE_OPTIONS,
                            json.toString(), LOADTYPE.HTTP_GET);
        } catch (RemoteException e) {
            // As in GetVoteList, send failures are only printed and produce no callback.
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
