package com.galdavel.aidl;

parcelable PushMsg2;
