package com.welmebex.sdk.integrations.utlis;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述： 限定EditText的输入范围
 */

public class IntegrationCashierInputFilter implements InputFilter {


    public Pattern mPattern = Pattern.compile("([0-9]|\\.)*");
    /**
     * Each filter instance keeps the limit passed to its own constructor.
     */
    public Double maxValue;
    public static final String ZERO = "0";
    public static final String POINTER = ".";

    public static final int POINTER_LENGTH = 2;

    public IntegrationCashierInputFilter(String max){
        this.maxValue = Double.parseDouble(max);
    }


    /**
     * @param source 输入的文字
     * @param start  输入－0
     * @param end    输入-1
     * @param dest   原内容
     * @param dstart 原内容-0
     * @param dend   原内容-原内容长度
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){


        //删除等特殊字符，直接返回
        String sourceText = source.toString();
        String destText = dest.toString();
        // Empty source means a deletion. Deleting the leading digit of, for example, "5.20" (point
        // at index 1) returns "0", giving "0.20" instead of ".20".
        if (TextUtils.isEmpty(sourceText)) {

            //处理.00的情况返回0
           if( dstart == 0 && destText.indexOf(POINTER) == 1){

               return ZERO;
           }
           return "";
        }
        Matcher matcher = mPattern.matcher(source);
        //已经输入小数点的情况下，只能输入数字
        boolean isContainPointer = destText.contains(POINTER);
        boolean isNumberPointer = matcher.matches();
        if (isContainPointer) {
            if (!isNumberPointer) {
                return "";
            } else {
                //直接输入点号的情况
                if (POINTER.equals(sourceText)) {
                    return "";
                }
                //验证小数点精度，保证小数点后只能输入两位
                int index = destText.indexOf(POINTER);
                // Counts the point plus the decimals already present: "1.23" gives index 1 and
                // length 3. Once this exceeds 2, digits typed after the point are rejected.
                int length = destText.length() - index;
                if (length > POINTER_LENGTH && index < dstart) {
                    return "";
                }
            }
        } else {
            //没有输入小数点的情况下，只能输入小数点与数字，根据需要，可以只设置输入数字
            if (!isNumberPointer) {
                return "";
            } else {
                //如果第一个输入的是小数点的情况
                if (POINTER.equals(sourceText) && dstart == 0) {
                    // A leading point becomes "0.", so the text never starts with ".".
                    return "0.";
                }  else if (ZERO.equals(sourceText) && dstart == 0) {
                    //如果第一个输入的是0的情况
                   return ZERO;
                } else if (ZERO.equals(destText) && dstart > 0) {
                    //连续的0
                    if (ZERO.equals(sourceText)) {
                        return "";
                    }
                }

            }
        }

        //判断是否超出界限
        String newSource = destText.substring(0,dstart) + sourceText + destText.substring(dend,destText.length());
        // Builds the text as it would be after the edit, for example "12" plus "3" at the end
        // gives "123", or "12" with "1" selected and "5" typed gives "52". It then rejects the
        // edit if that text holds a second point or its value exceeds maxValue, keeping the
        // replaced range unchanged.
        if (newSource.indexOf(POINTER) != newSource.lastIndexOf(POINTER)) {
            return dest.subSequence(dstart, dend);
        }
        double result = Double.parseDouble(newSource);
        if(result > maxValue){

            return dest.subSequence(dstart, dend);
        }
        //正常情况通过
        return sourceText;
    }
}
