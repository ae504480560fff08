/*
 * Orders AtEntity items by their f_py text: values StringUtils.isEmpty reports as empty come
 * first, "#" comes last, and all others follow String.compareTo, for example "", "A", "B", "#".
 */
package com.melmezo.android.utils;

import com.melmezo.android.entities.AtEntity;

import java.util.Comparator;

/**
 * 拼音排序
 *
 */
public class PinyinComparator implements Comparator<AtEntity> {

    @Override
    public int compare(AtEntity o1, AtEntity o2) {
        // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
        if (StringUtils.isEmpty(o1.f_py) || StringUtils.isEmpty(o2.f_py)) {
            if (StringUtils.isEmpty(o1.f_py) && StringUtils.isEmpty(o2.f_py)) {
                return 0;
            }
            return StringUtils.isEmpty(o1.f_py) ? -1 : 1;
        }
        if ("#".equals(o1.f_py) && "#".equals(o2.f_py)) {
            return 0;
        } else if ("#".equals(o2.f_py)) {
            return -1;
        } else if ("#".equals(o1.f_py)) {
            return 1;
        } else {
            // compareTo works on character codes, so upper-case letters sort before lower-case
            // ones.
            return o1.f_py.compareTo(o2.f_py);
        }


    }
}
