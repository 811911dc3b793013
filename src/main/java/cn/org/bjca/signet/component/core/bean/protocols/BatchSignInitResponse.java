/*
 * Batch init reply with one entry per sign data group, each with its own algorithm policy, sign
 * type, data type and group id plus a single job to sign. The nested job holder has the same id,
 * data and signParame fields as SignDataInfos, so a caller can copy them when building finish
 * requests. Errors arrive through the inherited errCode and errMsg.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import java.util.List;

/**
 * 批量签名初始化响应
 */
public class BatchSignInitResponse extends ResponseBase {

    /**
     * Null when the parsed reply has no list.
     */
    private List<BatchUserSignDataGroupInitListBean> batchUserSignDataGroupInitList;

    public List<BatchUserSignDataGroupInitListBean> getBatchUserSignDataGroupInitList() {
        return batchUserSignDataGroupInitList;
    }

    public void setBatchUserSignDataGroupInitList(List<BatchUserSignDataGroupInitListBean> list) {
        this.batchUserSignDataGroupInitList = list;
    }

    public static class BatchUserSignDataGroupInitListBean {
        private String algoPolicy;
        private String signType;
        private String dataType;
        private String signDataGroupId;
        /**
         * One job per group, whereas SignInitResponse carries a list of jobs for its single group.
         */
        private SignDataDetailBean signDataInfo;

        public String getAlgoPolicy() {
            return algoPolicy;
        }

        public void setAlgoPolicy(String algoPolicy) {
            this.algoPolicy = algoPolicy;
        }

        public String getSignType() {
            return signType;
        }

        public void setSignType(String signType) {
            this.signType = signType;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public String getSignDataGroupId() {
            return signDataGroupId;
        }

        public void setSignDataGroupId(String signDataGroupId) {
            this.signDataGroupId = signDataGroupId;
        }

        public SignDataDetailBean getSignDataInfo() {
            return signDataInfo;
        }

        public void setSignDataInfo(SignDataDetailBean signDataInfo) {
            this.signDataInfo = signDataInfo;
        }

        /**
         * Holds only the inputs of a job; signature and errCode exist in SignDataInfos, not here.
         */
        public static class SignDataDetailBean {
            /**
             * Parsed from the key signDataJobID with capital ID.
             */
            private String signDataJobID;
            private String data;
            private String signParame;

            public String getSignDataJobID() {
                return signDataJobID;
            }

            public void setSignDataJobID(String signDataJobID) {
                this.signDataJobID = signDataJobID;
            }

            public String getData() {
                return data;
            }

            public void setData(String data) {
                this.data = data;
            }

            public String getSignParame() {
                return signParame;
            }

            public void setSignParame(String signParame) {
                this.signParame = signParame;
            }
        }
    }
}
