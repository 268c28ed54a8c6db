/*
 * Maps short, case-insensitive codes to two values: an int icon value held in icons and a display
 * label held in enterprise. A static initializer fills both tables once, when the class is first
 * used, and nothing in the class changes them afterward. Each public lookup first rejects null or
 * empty input. It then lowercases the code with Locale.ROOT and checks its table. Null, empty or
 * unknown input gets a sentinel: -1 from getIcons and an empty string from getString. Both tables
 * are filled in matching pairs, so a code that finds an icon also finds a label.
 */
package com.albelia.project.stylor.icons;

import com.albelia.project.stylor.app.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static state and static methods with no instance data, so every caller in the process
 * shares the same two tables; class initialization finishes before any static method runs, so
 * lookups always see the fully filled maps.
 */
public class CustomIcon {

    /**
     * Code-to-icon table. Keys are stored in lower case because getIcons lowercases its input
     * before looking up, so a key containing any upper-case letter could never be matched. Values
     * are the int constants taken from R.drawable, boxed as Integer and unboxed on return. Several
     * codes share one value, so the mapping cannot be reversed to a single code.
     */
    private static Map<String, Integer> icons = new HashMap<>();
    /**
     * Code-to-label table, filled with the same keys as icons. Labels are not unique either: two
     * codes further down reuse labels already given to earlier codes, so a label cannot be turned
     * back into a single code.
     */
    private static Map<String, String> enterprise = new HashMap<>();

    static {
        // Each pair of puts registers one code in both tables, keeping the two key sets equal;
        // adding a code to only one map would make getIcons and getString disagree about whether
        // it is known. Keys keep their spaces, hyphens and dots exactly, and lookups do not trim,
        // so input must match character for character apart from letter case. When the same key is
        // put twice, HashMap keeps the value from the later put and discards the earlier one.
        icons.put("citic", R.drawable.ic_citic);
        enterprise.put("citic", "Enterprise 001");
        icons.put("bcia", R.drawable.ic_bcia);
        enterprise.put("bcia", "Enterprise 002");
        icons.put("syntron", R.drawable.ic_syntron);
        enterprise.put("syntron", "Enterprise 003");
        icons.put("kong zhong", R.drawable.ic_kong_zhong);
        enterprise.put("kong zhong", "Enterprise 004");
        icons.put("belle", R.drawable.ic_belle);
        enterprise.put("belle", "Enterprise 005");
        icons.put("parkviewgreen", R.drawable.ic_parkviewgreen);
        enterprise.put("parkviewgreen", "Enterprise 006");
        icons.put("heng yuan xiang", R.drawable.ic_heng_yuan_xiang);
        enterprise.put("heng yuan xiang", "Enterprise 007");
        icons.put("simojade crddit", R.drawable.ic_simojade_crddit);
        enterprise.put("simojade crddit", "Enterprise 008");
        icons.put("fltrp", R.drawable.ic_fltrp);
        enterprise.put("fltrp", "Enterprise 009");
        icons.put("abchina", R.drawable.ic_abchina);
        enterprise.put("abchina", "Enterprise 010");
        icons.put("asus", R.drawable.ic_asus);
        enterprise.put("asus", "Enterprise 011");
        icons.put("nec", R.drawable.ic_nec);
        enterprise.put("nec", "Enterprise 012");
        icons.put("silver hair baby", R.drawable.ic_silver_hair_baby);
        enterprise.put("silver hair baby", "Enterprise 013");
        icons.put("dawson", R.drawable.ic_dawson);
        enterprise.put("dawson", "Enterprise 014");
        icons.put("dytmgm", R.drawable.ic_dytmgm);
        enterprise.put("dytmgm", "Enterprise 015");
        icons.put("sunvim", R.drawable.ic_sunvim);
        enterprise.put("sunvim", "Enterprise 016");
        icons.put("sheng jing", R.drawable.ic_sheng_jing);
        enterprise.put("sheng jing", "Enterprise 017");
        icons.put("syswin", R.drawable.ic_syswin);
        enterprise.put("syswin", "Enterprise 018");
        icons.put("cmbchina", R.drawable.ic_cmbchina);
        enterprise.put("cmbchina", "Enterprise 019");
        icons.put("oracle", R.drawable.ic_oracle);
        enterprise.put("oracle", "Enterprise 020");
        icons.put("sarft", R.drawable.ic_sarft);
        enterprise.put("sarft", "Enterprise 021");
        icons.put("qunar", R.drawable.ic_qunar);
        enterprise.put("qunar", "Enterprise 022");
        icons.put("bishengyuan", R.drawable.ic_bishengyuan);
        enterprise.put("bishengyuan", "Enterprise 023");
        icons.put("tuniu", R.drawable.ic_tuniu);
        enterprise.put("tuniu", "Enterprise 024");
        icons.put("sino-ocean", R.drawable.ic_sino_ocean);
        enterprise.put("sino-ocean", "Enterprise 025");
        icons.put("guosen", R.drawable.ic_guosen);
        enterprise.put("guosen", "Enterprise 026");
        icons.put("ina", R.drawable.ic_ina);
        enterprise.put("ina", "Enterprise 027");
        icons.put("bbk", R.drawable.ic_bbk);
        enterprise.put("bbk", "Enterprise 028");
        icons.put("bajt", R.drawable.ic_bajt);
        enterprise.put("bajt", "Enterprise 029");
        icons.put("zkc", R.drawable.ic_zkc);
        enterprise.put("zkc", "Enterprise 030");
        icons.put("china times", R.drawable.ic_china_times);
        enterprise.put("china times", "Enterprise 031");
        icons.put("china entrepreneur", R.drawable.ic_china_enter);
        enterprise.put("china entrepreneur", "Enterprise 032");
        icons.put("everbloom", R.drawable.ic_everbloom);
        enterprise.put("everbloom", "Enterprise 033");
        icons.put("jm international", R.drawable.ic_jm_international);
        enterprise.put("jm international", "Enterprise 034");
        icons.put("happi go", R.drawable.ic_happy_go);
        enterprise.put("happi go", "Enterprise 035");
        icons.put("youku", R.drawable.ic_youku);
        enterprise.put("youku", "Enterprise 036");
        icons.put("qq.com", R.drawable.ic_qq);
        enterprise.put("qq.com", "Enterprise 037");
        icons.put("spd", R.drawable.ic_spd);
        enterprise.put("spd", "Enterprise 038");
        icons.put("cnr", R.drawable.ic_cnr);
        enterprise.put("cnr", "Enterprise 039");
        icons.put("soulsilver", R.drawable.ic_soulsilver);
        enterprise.put("soulsilver", "Enterprise 040");
        icons.put("asialnfo", R.drawable.ic_asialnfo);
        enterprise.put("asialnfo", "Enterprise 041");
        icons.put("dell", R.drawable.ic_dell);
        enterprise.put("dell", "Enterprise 042");
        icons.put("canon", R.drawable.ic_canon);
        enterprise.put("canon", "Enterprise 043");
        icons.put("microsoft", R.drawable.ic_microsoft);
        enterprise.put("microsoft", "Enterprise 044");
        icons.put("spt", R.drawable.ic_spt);
        enterprise.put("spt", "Enterprise 045");
        icons.put("itv", R.drawable.ic_itv);
        enterprise.put("itv", "Enterprise 046");
        icons.put("kprj", R.drawable.ic_kprj);
        enterprise.put("kprj", "Enterprise 047");
        icons.put("amazon", R.drawable.ic_amazon);
        enterprise.put("amazon", "Enterprise 048");
        icons.put("foton", R.drawable.ic_foton);
        enterprise.put("foton", "Enterprise 049");
        icons.put("volvo", R.drawable.ic_volvo);
        enterprise.put("volvo", "Enterprise 050");
        icons.put("bmw", R.drawable.ic_bmw);
        enterprise.put("bmw", "Enterprise 051");
        icons.put("dasauto", R.drawable.ic_dasauto);
        enterprise.put("dasauto", "Enterprise 052");
        icons.put("panasonic", R.drawable.ic_panasonic);
        enterprise.put("panasonic", "Enterprise 053");
        icons.put("toyota", R.drawable.ic_toyota);
        enterprise.put("toyota", "Enterprise 054");
        icons.put("siemens", R.drawable.ic_siemens);
        enterprise.put("siemens", "Enterprise 055");
        icons.put("nokia", R.drawable.ic_nokia);
        enterprise.put("nokia", "Enterprise 056");
        icons.put("baiyyy", R.drawable.ic_baiyyy);
        enterprise.put("baiyyy", "Enterprise 057");
        icons.put("inspired", R.drawable.ic_inspired);
        enterprise.put("inspired", "Enterprise 058");
        icons.put("paf", R.drawable.ic_paf);
        enterprise.put("paf", "Enterprise 059");
        icons.put("alibaba", R.drawable.ic_alibaba);
        enterprise.put("alibaba", "Enterprise 060");
        icons.put("kyss", R.drawable.ic_kyss);
        enterprise.put("kyss", "Enterprise 061");
        icons.put("sandvik", R.drawable.ic_sandvik);
        enterprise.put("sandvik", "Enterprise 062");
        icons.put("xf", R.drawable.ic_xf);
        enterprise.put("xf", "Enterprise 063");
        icons.put("borqs", R.drawable.ic_borqs);
        enterprise.put("borqs", "Enterprise 064");
        icons.put("zhong sheng group", R.drawable.ic_zhong_sheng_group);
        enterprise.put("zhong sheng group", "Enterprise 065");
        icons.put("cap tamalls", R.drawable.ic_cap_tamalls);
        enterprise.put("cap tamalls", "Enterprise 066");
        icons.put("time", R.drawable.ic_time);
        enterprise.put("time", "Enterprise 067");
        icons.put("hanergy", R.drawable.ic_hanergy);
        enterprise.put("hanergy", "Enterprise 068");
        icons.put("wu mar", R.drawable.ic_wu_mart);
        enterprise.put("wu mar", "Enterprise 069");
        icons.put("adsage", R.drawable.ic_adsage);
        enterprise.put("adsage", "Enterprise 070");
        icons.put("hainan airline", R.drawable.ic_hainan_airlines);
        enterprise.put("hainan airline", "Enterprise 071");
        icons.put("zsjt", R.drawable.ic_zsjt);
        enterprise.put("zsjt", "Enterprise 072");
        icons.put("shyk", R.drawable.ic_shyk);
        enterprise.put("shyk", "Enterprise 073");
        icons.put("beyondsft", R.drawable.ic_beyongdsft);
        enterprise.put("beyondsft", "Enterprise 074");
        icons.put("abb", R.drawable.ic_abb);
        enterprise.put("abb", "Enterprise 075");
        icons.put("fresenius kabi", R.drawable.ic_fresenius_kabi);
        enterprise.put("fresenius kabi", "Enterprise 076");
        icons.put("shyy", R.drawable.ic_shyy);
        enterprise.put("shyy", "Enterprise 077");
        icons.put("nci", R.drawable.ic_nci);
        enterprise.put("nci", "Enterprise 078");
        // This code points at the same icon value as the entry just above it; only its label
        // differs, so the two codes look identical through getIcons but not through getString.
        icons.put("szy", R.drawable.ic_nci);
        enterprise.put("szy", "Enterprise 079");
        icons.put("lakala", R.drawable.ic_lakala);
        enterprise.put("lakala", "Enterprise 080");
        icons.put("dyyh", R.drawable.ic_dyyh);
        enterprise.put("dyyh", "Enterprise 081");
        icons.put("gw", R.drawable.ic_gw);
        enterprise.put("gw", "Enterprise 082");
        icons.put("wsg", R.drawable.ic_wsg);
        enterprise.put("wsg", "Enterprise 083");
        icons.put("bai du", R.drawable.ic_baidu);
        enterprise.put("bai du", "Enterprise 084");
        icons.put("llq", R.drawable.ic_llq);
        enterprise.put("llq", "Enterprise 085");
        icons.put("qm", R.drawable.ic_qm);
        enterprise.put("qm", "Enterprise 086");
        icons.put("newtimes deucation", R.drawable.ic_newtimes_deucation);
        enterprise.put("newtimes deucation", "Enterprise 087");
        icons.put("beida", R.drawable.ic_beida);
        enterprise.put("beida", "Enterprise 088");
        icons.put("ems", R.drawable.ic_ems);
        enterprise.put("ems", "Enterprise 089");
        icons.put("creditease", R.drawable.ic_creditease);
        enterprise.put("creditease", "Enterprise 090");
        icons.put("zgpa", R.drawable.ic_zgpa);
        enterprise.put("zgpa", "Enterprise 091");
        // Another code that reuses the icon value of the entry above it while receiving its own
        // label.
        icons.put("cxgc", R.drawable.ic_zgpa);
        enterprise.put("cxgc", "Enterprise 092");
        icons.put("potevio", R.drawable.ic_potevio);
        enterprise.put("potevio", "Enterprise 093");
        icons.put("sanofi", R.drawable.ic_sanofi);
        enterprise.put("sanofi", "Enterprise 094");
        icons.put("harbao", R.drawable.ic_harbao);
        enterprise.put("harbao", "Enterprise 095");
        icons.put("zxjs", R.drawable.ic_zxjs);
        enterprise.put("zxjs", "Enterprise 096");
        icons.put("sdgg", R.drawable.ic_sdgg);
        enterprise.put("sdgg", "Enterprise 097");
        icons.put("novartis", R.drawable.ic_novartis);
        enterprise.put("novartis", "Enterprise 098");
        icons.put("servier", R.drawable.ic_servier);
        enterprise.put("servier", "Enterprise 099");
        icons.put("astellas", R.drawable.ic_astellas);
        enterprise.put("astellas", "Enterprise 100");
        icons.put("bayer", R.drawable.ic_bayer);
        enterprise.put("bayer", "Enterprise 101");
        // Shares the icon value of the preceding code; its label is distinct.
        icons.put("htkj", R.drawable.ic_bayer);
        enterprise.put("htkj", "Enterprise 102");
        icons.put("kns", R.drawable.ic_kns);
        enterprise.put("kns", "Enterprise 103");
        icons.put("merck", R.drawable.ic_merck);
        enterprise.put("merck", "Enterprise 104");
        icons.put("safety inxs", R.drawable.ic_safety_inxs);
        enterprise.put("safety inxs", "Enterprise 105");
        icons.put("cisco", R.drawable.ic_cisco);
        enterprise.put("cisco", "Enterprise 106");
        icons.put("taikang life", R.drawable.ic_taikang_life);
        enterprise.put("taikang life", "Enterprise 107");
        icons.put("intel", R.drawable.ic_intel);
        enterprise.put("intel", "Enterprise 108");
        icons.put("zgyxh", R.drawable.ic_zgyxh);
        enterprise.put("zgyxh", "Enterprise 109");
        icons.put("home link", R.drawable.ic_home_link);
        enterprise.put("home link", "Enterprise 110");
        icons.put("jch", R.drawable.ic_jch);
        enterprise.put("jch", "Enterprise 111");
        icons.put("louis dreyfu", R.drawable.ic_louis_dreyfus);
        enterprise.put("louis dreyfu", "Enterprise 112");
        icons.put("jllh", R.drawable.ic_jllh);
        enterprise.put("jllh", "Enterprise 113");
        icons.put("thyssenkrupp", R.drawable.ic_thyssenkrupp);
        enterprise.put("thyssenkrupp", "Enterprise 114");
        icons.put("adfaith", R.drawable.ic_adfaith);
        enterprise.put("adfaith", "Enterprise 115");
        icons.put("versace", R.drawable.ic_versace);
        enterprise.put("versace", "Enterprise 116");
        icons.put("winchannel", R.drawable.ic_winchainnel);
        enterprise.put("winchannel", "Enterprise 117");
        icons.put("fico", R.drawable.ic_fico);
        enterprise.put("fico", "Enterprise 118");
        icons.put("nygj", R.drawable.ic_nygj);
        enterprise.put("nygj", "Enterprise 119");
        icons.put("sino struct", R.drawable.ic_sino_struct);
        enterprise.put("sino struct", "Enterprise 120");
        icons.put("scania", R.drawable.ic_sania);
        enterprise.put("scania", "Enterprise 121");
        icons.put("mc graw hill", R.drawable.ic_mc_graw_hill);
        enterprise.put("mc graw hill", "Enterprise 122");
        icons.put("inforcn", R.drawable.ic_inforcn);
        enterprise.put("inforcn", "Enterprise 123");
        icons.put("air chinr", R.drawable.ic_air_chinr);
        enterprise.put("air chinr", "Enterprise 124");
        icons.put("teradata", R.drawable.ic_teradata);
        enterprise.put("teradata", "Enterprise 125");
        icons.put("ygdx", R.drawable.ic_ygdx);
        enterprise.put("ygdx", "Enterprise 126");
        icons.put("ftchina", R.drawable.ic_ftchina);
        enterprise.put("ftchina", "Enterprise 127");
        icons.put("360.cn", R.drawable.ic_360);
        enterprise.put("360.cn", "Enterprise 128");
        icons.put("seaphon", R.drawable.ic_seaphon);
        enterprise.put("seaphon", "Enterprise 129");
        icons.put("yanyuwater", R.drawable.ic_yanyuwater);
        enterprise.put("yanyuwater", "Enterprise 130");
        icons.put("ge", R.drawable.ic_ge);
        enterprise.put("ge", "Enterprise 131");
        icons.put("xays", R.drawable.ic_xays);
        enterprise.put("xays", "Enterprise 132");
        icons.put("hearst advertising", R.drawable.ic_hearst_advertising);
        enterprise.put("hearst advertising", "Enterprise 133");
        icons.put("beyondsoft", R.drawable.ic_beyondsoft);
        enterprise.put("beyondsoft", "Enterprise 134");
        icons.put("fairchild", R.drawable.ic_fairchild);
        enterprise.put("fairchild", "Enterprise 135");
        // Reuses an icon value registered earlier for a different code, while getting a label of
        // its own.
        icons.put("fttni", R.drawable.ic_ftchina);
        enterprise.put("fttni", "Enterprise 136");
        icons.put("fesco", R.drawable.ic_fesco);
        enterprise.put("fesco", "Enterprise 137");
        icons.put("globalinfotech", R.drawable.ic_globalinfotech);
        enterprise.put("globalinfotech", "Enterprise 138");
        icons.put("bull", R.drawable.ic_bull);
        enterprise.put("bull", "Enterprise 139");
        icons.put("yokogawa", R.drawable.ic_yokogawa);
        enterprise.put("yokogawa", "Enterprise 140");
        icons.put("jubo", R.drawable.ic_jubo);
        enterprise.put("jubo", "Enterprise 141");
        icons.put("air liquide", R.drawable.ic_air_liquide);
        enterprise.put("air liquide", "Enterprise 142");
        icons.put("shuntianfu", R.drawable.ic_shuntianfu);
        enterprise.put("shuntianfu", "Enterprise 143");
        icons.put("offcn", R.drawable.ic_offcn);
        enterprise.put("offcn", "Enterprise 144");
        icons.put("sldj", R.drawable.ic_sldj);
        enterprise.put("sldj", "Enterprise 145");
        icons.put("polycom", R.drawable.ic_polycom);
        enterprise.put("polycom", "Enterprise 146");
        icons.put("cnart", R.drawable.ic_cnart);
        enterprise.put("cnart", "Enterprise 147");
        icons.put("gyqj", R.drawable.ic_gyqj);
        enterprise.put("gyqj", "Enterprise 148");
        icons.put("marubeni", R.drawable.ic_marubeni);
        enterprise.put("marubeni", "Enterprise 149");
        icons.put("gapack", R.drawable.ic_gapack);
        enterprise.put("gapack", "Enterprise 150");
        icons.put("ibm", R.drawable.ic_ibm);
        enterprise.put("ibm", "Enterprise 151");
        icons.put("kailuan", R.drawable.ic_kalluan);
        enterprise.put("kailuan", "Enterprise 152");
        icons.put("biotek", R.drawable.ic_biotek);
        enterprise.put("biotek", "Enterprise 153");
        icons.put("lms", R.drawable.ic_lms);
        enterprise.put("lms", "Enterprise 154");
        icons.put("ydfz", R.drawable.ic_ydfz);
        enterprise.put("ydfz", "Enterprise 155");
        icons.put("huafeng property", R.drawable.ic_huafeng_property);
        enterprise.put("huafeng property", "Enterprise 156");
        icons.put("olympus", R.drawable.ic_olympus);
        enterprise.put("olympus", "Enterprise 157");
        icons.put("fanuc", R.drawable.ic_fanuc);
        enterprise.put("fanuc", "Enterprise 158");
        icons.put("hisun", R.drawable.ic_hisun);
        enterprise.put("hisun", "Enterprise 159");
        icons.put("sh volkswagen", R.drawable.ic_sh_volkswagen);
        enterprise.put("sh volkswagen", "Enterprise 160");
        icons.put("samsung", R.drawable.ic_samsung);
        enterprise.put("samsung", "Enterprise 161");
        icons.put("mercedes benz", R.drawable.ic_mercedes_benz);
        enterprise.put("mercedes benz", "Enterprise 162");
        icons.put("fesco adecco", R.drawable.ic_fesco_adecco);
        enterprise.put("fesco adecco", "Enterprise 163");
        icons.put("novo nordisk", R.drawable.ic_novo_noradisk);
        enterprise.put("novo nordisk", "Enterprise 164");
        icons.put("mundi", R.drawable.ic_mundi);
        enterprise.put("mundi", "Enterprise 165");
        icons.put("roche", R.drawable.ic_roche);
        enterprise.put("roche", "Enterprise 166");
        icons.put("baitangping", R.drawable.ic_baitangping);
        enterprise.put("baitangping", "Enterprise 167");
        // The label repeats one already given to an earlier code rather than taking a new number,
        // so getString returns the same text for both codes while getIcons returns different
        // values.
        icons.put("feisen", R.drawable.ic_feisen);
        enterprise.put("feisen", "Enterprise 076");
        // Like the entry above, this reuses an earlier code's label, so two unrelated keys share
        // one label text.
        icons.put("moke", R.drawable.ic_moke);
        enterprise.put("moke", "Enterprise 104");
        icons.put("zhl", R.drawable.ic_zhl);
        enterprise.put("zhl", "Enterprise 168");
        icons.put("bxt", R.drawable.ic_bxt);
        enterprise.put("bxt", "Enterprise 169");
        icons.put("asipilin", R.drawable.ic_asipilin);
        enterprise.put("asipilin", "Enterprise 170");
        icons.put("nexavar", R.drawable.ic_nexavar);
        enterprise.put("nexavar", "Enterprise 171");
        icons.put("kmh", R.drawable.ic_kmh);
        enterprise.put("kmh", "Enterprise 172");
        icons.put("bimba", R.drawable.ic_bimba);
        enterprise.put("bimba", "Enterprise 173");
        icons.put("reviva", R.drawable.ic_reviva);
        enterprise.put("reviva", "Enterprise 174");
        icons.put("fawvw", R.drawable.ic_fawvw);
        enterprise.put("fawvw", "Enterprise 175");
        icons.put("nexavar", R.drawable.ic_nexavar);
        enterprise.put("nexavar", "Enterprise 176");
        icons.put("shell", R.drawable.ic_shell);
        enterprise.put("shell", "Enterprise 177");
        icons.put("acftu", R.drawable.ic_acftu);
        enterprise.put("acftu", "Enterprise 178");
        icons.put("nssd", R.drawable.ic_nssd);
        enterprise.put("nssd", "Enterprise 179");
        icons.put("stylor", R.drawable.ic_stylor);
        enterprise.put("stylor", "Enterprise 180");
        icons.put("htc", R.drawable.ic_htc);
        enterprise.put("htc", "Enterprise 181");
    }

    /**
     * Returns the icon value for a code, or -1 when the code is null, empty or not registered. The
     * input is lowercased with Locale.ROOT, so "XF", "Xf" and "xf" all resolve to
     * R.drawable.ic_xf. An input of " xf" with a leading space returns -1 because no trimming
     * happens. Callers must test for -1 before using the result as an icon value.
     */
    public static int getIcons(String code) {

        // Null is rejected here before toLowerCase is reached, where it would throw a
        // NullPointerException. An empty string would miss the table anyway, but it returns early
        // through the same sentinel.
        if (code == null || code.equals("")) {
            return -1;
        }
        if (icons.containsKey(code.toLowerCase(Locale.ROOT))) {
            // containsKey has just succeeded and every stored value is a non-null Integer, so the
            // automatic unboxing to int cannot meet a null here.
            return icons.get(code.toLowerCase(Locale.ROOT));
        } else {
            // Unknown codes fall through to the same -1 sentinel used for null and empty input, so
            // the result alone cannot tell these cases apart.
            return -1;
        }
    }


    /**
     * Returns the label for a code, or "" when the code is null, empty or unknown. It normalizes
     * input the same way as getIcons, so getString("XF") looks up "xf" and returns "Enterprise
     * 063". Because both tables share keys, a non-empty result here means getIcons finds an entry
     * for the same input, and an empty one means it returns -1.
     */
    public static String getString(String code) {

        // Same guard as in getIcons: the null check must come before toLowerCase. An empty string
        // is returned instead of null, so callers can place the result straight into text without
        // a null check.
        if (code == null || code.equals("")) {
            return "";
        }
        // Lowercased with Locale.ROOT for the same reason as in getIcons, keeping both lookups in
        // agreement for any input whatever the device locale.
        if (enterprise.containsKey(code.toLowerCase(Locale.ROOT))) {
            // The key was just confirmed present and every stored label is a non-null string, so
            // this never returns null.
            return enterprise.get(code.toLowerCase(Locale.ROOT));
        } else {
            // A missing code yields "", the same result as null or empty input, so an empty return
            // covers all three cases.
            return "";
        }
    }


}
