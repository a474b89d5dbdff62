/*
 * Base for protocols that delete electronic materials. fillJson writes the owner ids chosen by the
 * UI type into the request JSON, followed by a "delete_obj" array built from the list of items to
 * delete. Subclasses supply the response type and the observable.
 */
package com.caltarel.http.protocol.user.delete;

import android.support.annotation.NonNull;

import com.caltarel.base.basevp.BaseVpAct;
import com.caltarel.bean.param.ElecDeleteParam;
import com.caltarel.bean.result.user.applicant.material.DeleteMultiData;
import com.caltarel.http.base.BaseProtocol2;
import com.caltarel.http.protocol.user.BaseOrderInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DeleteProtocol
 *
 * 删除电子材料的协议，按界面类型填写订单或档案id
 */

public abstract class DeleteProtocol<T> extends BaseProtocol2<T> {

    /**
     * Supplies the UI type, the ids and the list of items to delete. It is read each time fillJson
     * runs.
     */
    protected ElecDeleteParam elecDeleteParam;

    public DeleteProtocol(ElecDeleteParam elecDeleteParam) {
        this.elecDeleteParam = elecDeleteParam;
    }

    @Override
    public void fillJson(@NonNull JSONObject jsonObject) {
        try {
            // A user-order screen and any type other than archives both send the user order id and
            // the order applicant id. Only the archives type sends "archives_id" instead.
            if (elecDeleteParam.getMUiType() == BaseVpAct.UiType.uiTypeUserOrder) {
                jsonObject.put(BaseOrderInterface.Companion.getUserOrderIdKey(),
                               elecDeleteParam.getUserOrderId()
                );
                jsonObject.put(BaseOrderInterface.Companion.getOrderApplicantIdKey(),
                               elecDeleteParam.getOrderApplicantId()
                );
            } else if (elecDeleteParam.getMUiType() == BaseVpAct.UiType.uiTypeArchives) {
                jsonObject.put("archives_id",
                               elecDeleteParam.getArchivesId()
                );
            } else {
                jsonObject.put(BaseOrderInterface.Companion.getUserOrderIdKey(),
                               elecDeleteParam.getUserOrderId()
                );
                jsonObject.put(BaseOrderInterface.Companion.getOrderApplicantIdKey(),
                               elecDeleteParam.getOrderApplicantId()
                );
            }

            JSONArray jsonArray = new JSONArray();
            // A null list still produces an empty "delete_obj" array, so the key is always
            // present. Each element pairs "elec_id" with "pos".
            if (elecDeleteParam.getDeleteObjList() != null) {
                for (DeleteMultiData data : elecDeleteParam.getDeleteObjList()) {
                    JSONObject deleteJson = new JSONObject();
                    deleteJson.put("elec_id",
                                   data.getElec_id()
                    );
                    deleteJson.put("pos",
                                   data.getPos()
                    );
                    jsonArray.put(deleteJson);
                }
            }

            jsonObject.put("delete_obj",
                           jsonArray
            );
        } catch (Throwable throwable) {
            // JSONObject.put declares the checked JSONException. sneakyThrow rethrows it
            // unchanged, without wrapping, even though fillJson declares no checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    // rethrows the original exception without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        throw (E) throwable;
    }
}
