package com.ralnevan.pedometer.service;

parcelable PedInMoment;
