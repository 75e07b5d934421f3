package cn.pelderix.meetoftuhao.base;

/**
 * 约会页签中的懒加载fragment, 与fragment.BaseFragment相同
 */
public abstract class BaseFragment extends cn.pelderix.meetoftuhao.fragment.BaseFragment {
}
