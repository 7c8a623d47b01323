package ads.sdk;

public interface RegistryListener {
    void onComplete();
    public void onError2(int errorCode, String errorMessage);
}
