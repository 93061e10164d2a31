package com.netease.nimlib.sdk;

/** Stand-in for NIM's start options (the stand-in needs none). */
public class SDKOptions {
}
