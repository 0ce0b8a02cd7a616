/*
 * Three distinct negative int error codes, -1 to -3, for the push-receive failures that the
 * constant names label.
 */
package kr.co.belmeto.hsolution.edu.common;

public class CmdErrorCode {
    public static final int ERR_PUSH_RECV_DB_INSERT = -1;
    public static final int ERR_PUSH_RECV_EXIST_PUSHID = -2;
    public static final int ERR_PUSH_RECV_NOT_USER_LOGIN = -3;
}
