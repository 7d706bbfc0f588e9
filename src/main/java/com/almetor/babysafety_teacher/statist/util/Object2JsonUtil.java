/*
 * Turns a bean into a flat JSON object string in which every value is written as a quoted string.
 * getJsonByBean reads only the class's own fields, through public getters. getJsonByBean2 reads
 * fields directly and walks up the superclass chain, merging each level's pairs into one object.
 */
package com.almetor.babysafety_teacher.statist.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 实体类 转 Json字符串
 */
public class Object2JsonUtil {
    /*---------------------------返回的是"大括号"和 属性名与值的组合----------------------------*/
    public static String getJsonByBean(Object obj){
        StringBuffer json = new StringBuffer();
        try{
            Class clas = obj.getClass();
            // 获取实体所有属性
            Field[] fields = clas.getDeclaredFields();
            // 循环遍历属性名
            json.append("{");
            for (int i = 0; i < fields.length; i++) {
                // 获取属性名
                String fieldName = fields[i].getName();
                // 获取属性名的first字母变成大写
                fieldName = fieldName.substring(0, 1).toUpperCase(Locale.CHINA) + fieldName.substring(1);
                // 组装get方法名
                fieldName = "get" + fieldName;
                // 调用get方法获取属性值
                Method myMethod = clas.getMethod(fieldName);
                Object value = myMethod.invoke(obj);
                json.append("\"" + fields[i].getName() + "\":\"" + value + "\",");
            }
        }catch (Exception e){
            // On any exception, the pairs built so far are closed with a brace and returned.
            json.append("}");
            return json.toString();
        }
        String jsonStr = json.substring(0, json.length() - 1);
        jsonStr = jsonStr + "}";
        return jsonStr;
    }

    /*------------------------------ 将传入的对象及其父类的属性名和属性值变成json字符串 -----------------------*/
    public static String getJsonByBean2(Object obj, Class clazz){
        StringBuilder json = new StringBuilder();
        json.append("{");	// json字符串{"Login_Act":"xxx","normal_Act":"xxx"},可将这个"{"和"}"去掉方便据组装
        try {
            //获取实体所有属性
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true); //设置些属性是可以访问的
                String key = field.getName();
                // A null field becomes the quoted text null, not a JSON null.
                String value = "null";
                if(field.get(obj)!=null){
                    value = field.get(obj).toString();
                }
                json.append("\"").append(key).append("\":\"").append(value).append("\",");
            }
            int i = fields.length;
            if(i > 0){
                json.deleteCharAt(json.length()-1);
            }
            // Recurses up to Object, whose empty result {} is only two characters long and so is
            // not merged. For a StartupUser, its own pairs come first, followed by apiId,
            // phoneType and userType from BaseStat.
            clazz = clazz.getSuperclass();
            if(clazz != null){
                String jsonSuperclass = getJsonByBean2(obj, clazz);
                if(jsonSuperclass.length() > 2){
                    json.append(",").append(jsonSuperclass.substring(1, jsonSuperclass.length()-1));	// 去掉父类json字符串里面的大括号
                }
            }
        }catch (Exception e){
            json.append("}");
            return json.toString();
        }
        json.append("}");
        return json.toString();
    }
}
