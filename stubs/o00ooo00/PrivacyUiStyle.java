// Stand-in for the galdetix permission SDK (in-house, not served): look and texts of the SDK's privacy dialogs.
package o00ooo00;

import java.util.List;

import o00ooOo.FunctionInfo;

public class PrivacyUiStyle {
    public String title;
    public String text;
    public String replaceHolder;
    public String privacyPolicyText;
    public String userAgreementText;
    public String supplementText;
    public String teenagerText;
    public String privacySummaryText;
    public String disagreeText;
    public String agreeText;

    public String titleText;
    public String positiveText;
    public String negativeText;
    public String privacyUrl;
    public String agreementUrl;
    public int positiveTextColor;
    public int negativeTextColor;
    public int positiveBgRes;
    public int negativeBgRes;
    public int positiveBgColor;
    public int negativeBgColor;
    public int accentColor;
    public float positiveBgRadius;
    public float negativeBgRadius;
    public boolean showNegative;
    public List<FunctionInfo> functionItems;
}
