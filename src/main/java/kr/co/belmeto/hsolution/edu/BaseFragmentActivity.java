package kr.co.belmeto.hsolution.edu;

/**
 * Fragment 를 쓰는 화면(홈, 체력측정, 수강료 결제 등)의 공통 부모.
 * AppCompatActivity 는 FragmentActivity 이므로 BaseActivity 의 프로그래스 다이얼로그를 그대로 쓴다.
 */
public class BaseFragmentActivity extends BaseActivity {
}
