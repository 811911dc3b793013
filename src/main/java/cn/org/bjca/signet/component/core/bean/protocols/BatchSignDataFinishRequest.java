/*
 * Reports signatures for several groups in one request, adding a finish list to the inherited
 * access token and version. Each list entry pairs a group id with exactly one job signature, not a
 * list of them.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import java.util.List;

/**
 * 批量签名完成请求
 */
public class BatchSignDataFinishRequest extends RequestBase {

    private List<SignDataFinishListBean> signDataFinishList;

    public List<SignDataFinishListBean> getSignDataFinishList() {
        return signDataFinishList;
    }

    public void setSignDataFinishList(List<SignDataFinishListBean> signDataFinishList) {
        this.signDataFinishList = signDataFinishList;
    }

    public static class SignDataFinishListBean {
        private String signDataGroupId;
        /**
         * With Gson's field naming an entry nests as
         * {"signDataGroupId":"g1","clientSignDataDetail":{"signDataJobID":"j1","signature":"..."}}.
         */
        private ClientSignDataDetailBean clientSignDataDetail;

        public String getSignDataGroupId() {
            return signDataGroupId;
        }

        public void setSignDataGroupId(String signDataGroupId) {
            this.signDataGroupId = signDataGroupId;
        }

        public ClientSignDataDetailBean getClientSignDataDetail() {
            return clientSignDataDetail;
        }

        public void setClientSignDataDetail(ClientSignDataDetailBean clientSignDataDetail) {
            this.clientSignDataDetail = clientSignDataDetail;
        }

        public static class ClientSignDataDetailBean {
            /**
             * Keeps the capital ID used by SignDataInfos, so values can be copied across by name.
             */
            private String signDataJobID;
            private String signature;

            public String getSignDataJobID() {
                return signDataJobID;
            }

            public void setSignDataJobID(String signDataJobID) {
                this.signDataJobID = signDataJobID;
            }

            public String getSignature() {
                return signature;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }
        }
    }
}
