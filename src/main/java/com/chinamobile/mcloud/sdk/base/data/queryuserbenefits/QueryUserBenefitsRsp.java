/*
 * Holds the reply to a user-benefits query. It pairs a result code and description with a list of
 * member tiers. Each tier nests its own charging policies and benefit entries, so a reader goes
 * from the result to the tiers and then to each tier's two lists. No field has an initializer, so
 * any part missing from the reply stays null, or 0 for the int fields.
 */
package com.chinamobile.mcloud.sdk.base.data.queryuserbenefits;

import java.util.List;

public class QueryUserBenefitsRsp {

    public ResultBean result;
    public List<UserSubMemberListBean> userSubMemberList;

    public static class ResultBean {
        public String resultCode;
        public String resultDesc;
    }

    /**
     * One membership tier, with memberLevel as the numeric level and memberLvName as its display
     * text; either inner list may be null if the reply omits it.
     */
    public static class UserSubMemberListBean {
        public int memberLevel;
        public String memberLvName;
        public List<ChargingPolicyListBean> chargingPolicyList;
        public List<MemberBenefitListBean> memberBenefitList;



        /**
         * One charging option for the tier. chargeType holds one of the codes listed above, and
         * the effective and expiry times stay raw strings that this class does not parse.
         */
        public static class ChargingPolicyListBean {
            public int subChannel;
            /************** refs：ChargeTypeCode,取值如下：*********
             1-年包（自然年）；
             2-年包（365天）；
             3-季包；
             4-连续包月；
             5-包月；
             6-763优惠包
             7-年包（365天）首年优惠（转包年30）
             8-限时特惠使用的链接
             999-续订
             *****************************************************************/
            public int chargeType;
            public String contractID;
            public String objectID;
            public String prodName;
            /**
             * A whole number with no unit stated in this code, so treat it the same way as the
             * reply it came from.
             */
            public int contractPrice;
            public String orderID;
            public String effectiveTime;
            public String expiredTime;
            public String prodDesc;
            public String mbDescUrl;

        }

        /**
         * One benefit within the tier; benefitValue is a string, so a caller that needs a number
         * has to parse it.
         */
        public static class MemberBenefitListBean {
            public String benefitNo;
            public String benefitName;
            public String benefitIconUrl;
            public String benefitDesc;
            public String benefitValue;
        }
    }
}
