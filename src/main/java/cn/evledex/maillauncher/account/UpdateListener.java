package cn.evledex.maillauncher.account;

public interface UpdateListener {
    void update();
}
