package cn.pelderix.meetoftuhao.module.base.config;

/**
 * 应用状态, 支付提示框所用的名字; 做事的是 module.base.state.AppState
 */
public class AppState extends cn.pelderix.meetoftuhao.module.base.state.AppState {
}
