package com.rallador.rec.netlib.result;

// 解析上报帧
public class CmdAnalysisPushMsgResult extends CmdPushMsgResult {
}
