package com.zensatra.unitesdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassWordUtil {
    /**
     * @method 验证由单一类型字符组成的密码是否整体为连续序列
     * @param str
     * @return
     */
    public static boolean isWholeSequence(String str){
        // Mixed lower case, upper case or digits is never treated as a sequence.
        if("4".equals(charClass(str))){
            return false;
        }else{
            // The run length must equal the whole string, so "1234" or "dcba" passes and "12345a"
            // cannot get here. A single character or an empty string gives false.
            if (simpleLetterAndNumCheck(str, str.length())){
                return true;
            }else{
                return  false;
            }
        }
    }

   public static boolean isLetterDigit(String str) {
        // Needs at least one digit and one letter, and nothing but ASCII letters and digits.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$";
       return str.matches(regex);
   }

   /**
    * Counts runs of neighbouring characters whose codes differ by exactly 1, all up or all down.
    * For "abc", 'a'(97) to 'b'(98) to 'c'(99) gives a run of 3; "abab" never gets past 2.
    */
   public static boolean simpleLetterAndNumCheck(String numStr,int maxLength){
        int i;
        //最当前长度
        int curCodeLen = 1;
        int currentCode1;
        int currentCode2;
        int lastStep = 0;
        for(i = 0;i < numStr.length()-1;i++){
            currentCode1 = Integer.valueOf(numStr.charAt(i));
            currentCode2 = Integer.valueOf(numStr.charAt(i+1));
            //检查入参 0-9，A-Z，a-z
            if((rangeInDefined(currentCode1,48,57) || rangeInDefined(currentCode1,65,90) || rangeInDefined(currentCode1,97,122))
                    && (rangeInDefined(currentCode2,48,57) || rangeInDefined(currentCode2,65,90) || rangeInDefined(currentCode2,97,122))){
                //绝对值之差为 1 即是顺序递增导致的
                if(Math.abs(currentCode2-currentCode1) == 1){
                    // A pair that is not alphanumeric neither extends nor resets the run. A turn
                    // of direction starts a new run from the last two characters.
                    curCodeLen = (currentCode2-currentCode1 == lastStep) ? curCodeLen+1 : 2;
                    lastStep = currentCode2-currentCode1;
                }else{
                    curCodeLen = 1;
                    lastStep = 0;
                }
            }

            if (curCodeLen >= maxLength){
                return true;
            }
        }

        return false;
    }

    public static boolean rangeInDefined(int current, int min, int max)
    {
        // True exactly when min <= current <= max. For current 50 in 48..57 both sides are 50; for
        // current 40, 48 != 40.
        return Math.max(min, current) == Math.min(current, max);
    }
    /**
     *
     * @method 1全部是小写字母
     *          2全部是大写字母
     *          3全部是数字
     *          4上面3种都不是
     * @param str
     * @return
     */
    public static String charClass(String str){
        // With '*' an empty string matches the first pattern, so "" returns "1".
        Pattern lowerPattern = Pattern.compile("[a-z]*");
        Pattern upperPattern = Pattern.compile("[A-Z]*");
        Pattern numPattern = Pattern.compile("[0-9]*");
        Matcher isLower = lowerPattern.matcher(str);
        Matcher isUpper = upperPattern.matcher(str);
        Matcher isNum = numPattern.matcher(str);
        if(isLower.matches()){
            return "1";
        }else if(isUpper.matches()){
            return "2";
        }else if(isNum.matches()){
            return "3";
        }else{
            return "4";
        }
    }

    /**
     *
     * @method 判断字符串是否全部由相同字符组成
     * @param str
     * @return
     */
    public static boolean same(String str){
        // Null, empty or one-character strings count as not all the same.
        if(str == null || str.length() <=1)
            return false;
        for(int i = 0;i<str.length() ;i++){
            char c = str.charAt(i);
            if(i == str.length()-1)
                continue;
            if(c != str.charAt(i+1))
                return false;
        }
        return true;
    }
}
