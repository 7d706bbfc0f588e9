/*
 * Bundles the name, avatar, phone and relate-name accessors into one type that adds no members.
 */
package com.almetor.babysafety_teacher.action;

public interface SearchListener extends NameListener,AvatarListner,PhoneListener,RelateListener{


}
