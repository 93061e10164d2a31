package com.just.agentweb;

/** Stand-in for AgentWeb's DefaultWebClient (see AgentWeb): the ways to open other apps' pages that the app names. */
public class DefaultWebClient {
    public enum OpenOtherPageWays {ASK}
}
