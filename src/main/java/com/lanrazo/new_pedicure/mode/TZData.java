/*
 * Holds a table of nine constitution types, built once on first use, and turns their scores into a
 * result. Each type has its questions, per-question arrays and text. Callers get the types through
 * getDataList or by name fragment through getTzList, and fill in each type's score (calScore
 * converts a raw sum). They then pass the list to check, which sorts it and keeps the qualifying
 * types, and finally to getResString, which joins the kept names into one phrase. Each call
 * returns a new list object, but the type objects inside are the ones held in the static cache.
 */
package com.lanrazo.new_pedicure.mode;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * 处理中医体质
 */
public class TZData {

    /**
     * Built by the private getDataList and stays null until the first public lookup.
     */
    private static ArrayList<TZmode> tZmodes = null;
    private static final Comparator<TZmode> comparator = new Comparator<TZmode>() {
        @Override
        public int compare(TZmode lhs, TZmode rhs) {
            // Orders by score, highest first; check relies on index 0 holding the top score.
            return rhs.score - lhs.score;
        }
    };


    public static int calScore(double score, double base) {
        // 平和体质
        // （1）评分计算：转化分＝｛（条件分之和－8）÷32｝×100；
        // 其他8种体质
        // 转化分＝｛（条件分之和－5）÷20｝×100。

        int result = 0;
        // The denominator is four times base, so with base 8 this matches the 平和 formula above;
        // e.g. score 20 with base 7 gives (13/28)*100 = 46.4, truncated to 46, and a sum below
        // base gives a negative result.
        result = (int) (((score - base) / (base * 4)) * 100);
        return result;

    }


    /**
     * Sorts the caller's list in place, then applies threshold rules; it needs at least one
     * element, and two when 平和质 ranks first, and returns only scores of 30 or more, highest first.
     */
    public static ArrayList<TZmode> check(ArrayList<TZmode> list) {
        ArrayList<TZmode> arrayList = new ArrayList<TZmode>();
        // 按得分从高到低排序
        Collections.sort(list, comparator);
        // When the top type isn't 平和质, every other type at 30 or more is kept and 平和质 is left out.
        if (!list.get(0).name.equals("平和质")) {
            for (TZmode zmode : list) {
                if (zmode.name.equals("平和质")) continue;
                if (zmode.score >= 30) {
                    arrayList.add(zmode);
                }
            }
        } else if (list.get(0).score < 60) {
            // 平和质 leads but is under 60: the other types at 30 or more are returned if the
            // runner-up reaches 30, otherwise the result is empty.
            if (list.get(1).score >= 30) {
                for (int i = 1; i < list.size(); i++) {
                    if (list.get(i).score >= 30)
                        arrayList.add(list.get(i));
                }
            }
        } else if (list.get(1).score >= 40) {
            // 平和质 at 60 or more with a runner-up at 40 or more: 平和质 is dropped and the other types
            // at 30 or more are kept.
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).score >= 30)
                    arrayList.add(list.get(i));
            }
        } else {

            // 平和质 at 60 or more with a runner-up under 40: starting from index 0 keeps 平和质 itself
            // plus any type scoring 30 to 39, e.g. 平和质 70 and 气虚质 35 give both.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).score >= 30)
                    arrayList.add(list.get(i));
            }
        }

        return arrayList;
    }

    public static ArrayList<TZmode> getDataList() {
        // Fills the cache on first use; the returned list is new but holds the cached TZmode
        // objects, so scores written into them persist across calls.
        getDataList(null);
        ArrayList<TZmode> arrayList = new ArrayList<>();
        arrayList.addAll(tZmodes);
        return arrayList;
    }

    public static String getResString(ArrayList<TZmode> zmodes) {
        if (zmodes == null || zmodes.size() == 0) {
            return "无法判断体质类型";
        } else if (zmodes.size() == 1) {
            return zmodes.get(0).name;
        }
        String c = zmodes.get(0).name;
        StringBuilder builder = new StringBuilder(c);
        boolean isC = false;
        // A 平和 first name reads as 平和质偏… joined by 和, otherwise …兼有… joined by 、; e.g. 阳虚质, 湿热质,
        // 气虚质 gives 阳虚质兼有湿热质、气虚质.
        if (c.contains("平和")) {
            isC = true;
            builder.append("偏");
        } else {
            builder.append("兼有");
        }

        for (int i = 1; i < zmodes.size(); i++) {
            builder.append(zmodes.get(i).name).append(isC ? "和" : "、");
        }
        // Each separator is one character, so dropping the last character removes the one after
        // the final name.
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * One constitution: its total score, its questions with per-question arrays of the same
     * length, and its descriptive and advice text.
     */
    public static class TZmode {
        public int score;
        public String name;
        public int[] scores;
        public int[] selectIndex;
        public ArrayList<String> checkItem;
        public ArrayList<TZitem> info;
        public ArrayList<TZitem> suggest;
    }

    public static class TZitem {
        public String title;
        public ArrayList<String> items;

        TZitem(String title, String... items) {
            this.title = title;
            // Copies into a new ArrayList, which is resizable, unlike the fixed-size view from
            // Arrays.asList.
            this.items = new ArrayList<>(Arrays.asList(items));
        }
    }

    /**
     * The nine constitutions of the questionnaire, in the order CheckTzbsAct's shared-question
     * table expects; an item ending in "*" is scored in reverse. The data ships with the code.
     */
    private static void getDataList(Context context) {
        // Returns early once built, so the nine entries are created only once.
        if (tZmodes != null) return;
        // Assigned before the add calls, since add appends to this field.
        tZmodes = new ArrayList<>();
        add("阳虚质", new String[]{"您手脚发凉吗?", "您胃脘部、背部或腰膝部怕冷吗?", "您感到怕冷、衣服比别人穿得多吗?",
                        "您比一般人耐受不了寒冷(冬天的寒冷,夏天的冷空调、电扇等)吗?", "您比别人容易患感冒吗?",
                        "您吃(喝)凉的东西会感到不舒服或者怕吃(喝)凉的东西吗?", "您受凉或吃(喝)凉的东西后,容易腹泻(拉肚子)吗?"},
                "阳气不足,以畏寒怕冷、手足不温等虚寒表现为主要特征。", "多食温补之品,少食生冷寒凉。", "注意保暖,避免久居寒湿之地。");
        add("湿热质", new String[]{"您面部或鼻部有油腻感或者油亮发光吗?", "您容易生痤疮或疮疖吗?", "您感到口苦或嘴里有异味吗?",
                        "您大便黏滞不爽、有解不尽的感觉吗?", "您小便时尿道有发热感、尿色浓(深)吗?", "您带下色黄(白带颜色发黄)或阴囊部位潮湿吗?"},
                "湿热内蕴,以面垢油光、口苦、苔黄腻等湿热表现为主要特征。", "饮食清淡,少食辛辣油腻,戒烟限酒。", "避免熬夜,保持二便通畅。");
        add("气虚质", new String[]{"您容易疲乏吗?", "您容易气短(呼吸短促,接不上气)吗?", "您容易心慌吗?", "您容易头晕或站起时晕眩吗?",
                        "您比别人容易患感冒吗?", "您喜欢安静、懒得说话吗?", "您说话声音低弱无力吗?", "您活动量稍大就容易出虚汗吗?"},
                "元气不足,以疲乏、气短、自汗等气虚表现为主要特征。", "多食益气健脾之品,如山药、大枣。", "避免过劳,运动宜柔缓。");
        add("阴虚质", new String[]{"您感到手脚心发热吗?", "您感觉身体、脸上发热吗?", "您皮肤或口唇干吗?", "您口唇的颜色比一般人红吗?",
                        "您容易便秘或大便干燥吗?", "您面部两颧潮红或偏红吗?", "您感到眼睛干涩吗?", "您感到口干咽燥、总想喝水吗?"},
                "阴液亏少,以口燥咽干、手足心热等虚热表现为主要特征。", "多食甘凉滋润之品,少食辛辣燥烈。", "保证睡眠,避免熬夜和剧烈运动。");
        add("痰湿质", new String[]{"您感到胸闷或腹部胀满吗?", "您感到身体沉重不轻松或不爽快吗?", "您腹部肥满松软吗?",
                        "您有额部油脂分泌多的现象吗?", "您上眼睑比别人肿(上眼睑有轻微隆起的现象)吗?", "您嘴里有黏黏的感觉吗?",
                        "您平时痰多,特别是咽喉部总感到有痰堵着吗?", "您舌苔厚腻或有舌苔厚厚的感觉吗?"},
                "痰湿凝聚,以形体肥胖、腹部肥满、口黏苔腻等痰湿表现为主要特征。", "饮食清淡,少食肥甘厚味。", "多做户外活动,坚持运动锻炼。");
        add("血瘀质", new String[]{"您的皮肤在不知不觉中会出现青紫瘀斑(皮下出血)吗?", "您两颧部有细微红丝吗?", "您身体上有哪里疼痛吗?",
                        "您面色晦暗或容易出现褐斑吗?", "您容易有黑眼圈吗?", "您容易忘事(健忘)吗?", "您口唇颜色偏黯吗?"},
                "血行不畅,以肤色晦黯、舌质紫黯等血瘀表现为主要特征。", "多食活血散结之品,如山楂、黑木耳。", "保持心情舒畅,多做有益心脏血脉的活动。");
        add("特禀质", new String[]{"您没有感冒时也会打喷嚏吗?", "您没有感冒时也会鼻塞、流鼻涕吗?",
                        "您有因季节变化、温度变化或异味等原因而咳喘的现象吗?", "您容易过敏(对药物、食物、气味、花粉或在季节交替、气候变化时)吗?",
                        "您的皮肤容易起荨麻疹(风团、风疹块、风疙瘩)吗?", "您的皮肤因过敏出现过紫癜(紫红色瘀点、瘀斑)吗?",
                        "您的皮肤一抓就红,并出现抓痕吗?"},
                "先天失常,以生理缺陷、过敏反应等为主要特征。", "饮食清淡均衡,避免食用致敏食物。", "避开过敏原,季节交替时注意防护。");
        add("气郁质", new String[]{"您感到闷闷不乐、情绪低沉吗?", "您容易精神紧张、焦虑不安吗?", "您多愁善感、感情脆弱吗?",
                        "您容易感到害怕或受到惊吓吗?", "您胁肋部或乳房胀痛吗?", "您无缘无故叹气吗?", "您咽喉部有异物感,且吐之不出、咽之不下吗?"},
                "气机郁滞,以神情抑郁、忧虑脆弱等气郁表现为主要特征。", "多食行气解郁之品,如佛手、玫瑰花。", "多参加社会活动,保持心情舒畅。");
        // 平和质 is added last and named exactly as check compares it.
        add("平和质", new String[]{"您精力充沛吗?", "您容易疲乏吗?*", "您说话声音低弱无力吗?*", "您感到闷闷不乐、情绪低沉吗?*",
                        "您比一般人耐受不了寒冷(冬天的寒冷,夏天的冷空调、电扇等)吗?*", "您能适应外界自然和社会环境的变化吗?",
                        "您容易失眠吗?*", "您容易忘事(健忘)吗?*"},
                "阴阳气血调和,以体态适中、面色红润、精力充沛等为主要特征。", "饮食有节,不宜过饥过饱。", "起居有常,劳逸结合,坚持适度运动。");
    }

    private static void add(String name, String[] checkItems, String feature, String diet, String life) {
        TZmode mode = new TZmode();
        mode.name = name;
        mode.checkItem = new ArrayList<>(Arrays.asList(checkItems));
        // Both arrays match the question count and start filled with zeros.
        mode.scores = new int[checkItems.length];
        mode.selectIndex = new int[checkItems.length];
        mode.info = new ArrayList<>();
        // info gets one feature entry; suggest gets the diet entry, then the daily-life entry.
        mode.info.add(new TZitem("体质特征", feature));
        mode.suggest = new ArrayList<>();
        mode.suggest.add(new TZitem("饮食调养", diet));
        mode.suggest.add(new TZitem("起居调摄", life));
        tZmodes.add(mode);
    }

    /**
     * 通过输入的关键字来获取体质数据
     *
     * @param keys 体质名称关键字 (如："阴虚","阳虚"等)
     * @return 返回查询的体质，如果未查询到，则返回空的List对象,eg:(筛选阳虚和阳亢的体质 调用方式为：getTzList("阳虚","阳亢")
     */
    public static ArrayList<TZmode> getTzList(String... keys) {
        ArrayList<TZmode> tzmodes = new ArrayList<>();
        // No keys returns an empty list without building the cache.
        if (keys.length > 0) {
            ArrayList<TZmode> dataList = getDataList();
            for (String key : keys) {
                for (TZmode tz : dataList) {
                    // Matches on a substring of the trimmed key; break keeps only the first match
                    // in table order for each key, so 虚 yields 阳虚质, and a repeated key gives a
                    // repeated entry.
                    if (tz.name.contains(key.trim())) {
                        tzmodes.add(tz);
                        break;
                    }
                }
            }
        }
        return tzmodes;
    }

}
