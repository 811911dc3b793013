/*
 * Turns an engine id into a newly built Recognizer. Every call creates a fresh instance, so two
 * callers never share the result field that the recognizers keep between steps. Ids without a case
 * fall back to the bank card recognizer.
 */
package com.evrozo.engine;

import com.syrirex.TengineID;
import com.evrozo.engine.card.BankCardRecognizer;
import com.evrozo.engine.card.BqLabelRecognizer;
import com.evrozo.engine.card.BusinessLicenseEngine;
import com.evrozo.engine.card.DocumentEngine;
import com.evrozo.engine.card.DriverLicenseEngine;
import com.evrozo.engine.card.ElectronicCardEngine;
import com.evrozo.engine.card.IdCardEngine;
import com.evrozo.engine.card.PlateEngine;
import com.evrozo.engine.card.PassportEngine;
import com.evrozo.engine.card.SocialSecurityCardEngine;
import com.evrozo.engine.card.TrainTicketEngine;
import com.evrozo.engine.card.VehicleLicenseEngine;

public class EngineFactory {
    /**
     * Switching on an enum dereferences it, so a null engineId throws NullPointerException instead
     * of reaching the default branch.
     */
    public  Recognizer createRecognizer(final TengineID engineId) {
        Recognizer recognizer;
        switch (engineId) {
        //银行卡识别引擎
            case TIDBANK: recognizer = new BankCardRecognizer();break;
        //二代身份证识别引擎
            case TIDCARD2: recognizer = new IdCardEngine();break;
        //车牌识别引擎
            case TIDLPR: recognizer = new PlateEngine();break;
        //驾驶证识别引擎
            case TIDJSZCARD:  recognizer = new DriverLicenseEngine();break;
        //行驶证识别引擎
            case TIDXSZCARD: recognizer = new VehicleLicenseEngine();break;
        //火车票识别引擎
            case TIDTICKET: recognizer = new TrainTicketEngine(); break;
        //社保卡识别引擎
            case TIDSSCCARD: recognizer = new SocialSecurityCardEngine(); break;
        //护照识别引擎
            case TIDPASSPORT: recognizer = new PassportEngine(); break;
        //营业执照识别引擎
            case TIDBIZLIC: recognizer = new BusinessLicenseEngine(); break;
            case TIDEEPHK: recognizer = new ElectronicCardEngine(); break;
        //不干胶识别引擎
            case TIDBQLABLE: recognizer = new BqLabelRecognizer(); break;
        //文档识别引擎
            case TIDDOCUMENT: recognizer = new DocumentEngine(); break;
        //默认采用银行卡识别引擎
        default: recognizer = new BankCardRecognizer();break;
        }
        // Every branch, including default, assigns a new object, so the value returned is never
        // null.
        return recognizer;
    }
}
