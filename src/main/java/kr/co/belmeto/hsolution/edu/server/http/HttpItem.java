package kr.co.belmeto.hsolution.edu.server.http;

/**
 * 멀티파트 요청에 첨부하는 파일 한 개.
 * fileName 은 단말의 파일 경로, fileType 은 파트의 Content-Type ("image/jpg" 또는 "file").
 */
public class HttpItem {
	/**
	 * Both values are fixed at construction; there are no setters.
	 */
	private String fileName;
	private String fileType;

	public HttpItem(String fileName, String fileType) {
		this.fileName = fileName;
		this.fileType = fileType;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileType() {
		return fileType;
	}
}
