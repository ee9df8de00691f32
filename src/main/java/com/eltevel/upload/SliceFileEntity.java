package com.eltevel.upload;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * The body of one slice request: the slice's bytes of the file. While they are written, the task's
 * uploaded size counts the finished slices plus what of this one went out.
 */
public class SliceFileEntity extends AbstractHttpEntity {

	private final File file;
	private final UploadInfo info;
	private final SliceInfo slice;

	public SliceFileEntity(File file, String contentType, UploadInfo info, int id) {
		this.file = file;
		this.info = info;
		this.slice = info.mSliceInfos.get(id);
		setContentType(contentType);
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long getContentLength() {
		return slice.length;
	}

	@Override
	public InputStream getContent() throws IOException {
		throw new UnsupportedOperationException("written with writeTo");
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		long before = 0;
		for (SliceInfo s : info.mSliceInfos) {
			if (s.finished && s != slice) {
				before += s.length;
			}
		}
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek(slice.start());
			byte[] buffer = new byte[8192];
			long left = slice.length;
			while (left > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				left -= n;
				info.setUploadedSize(before + slice.length - left);
			}
			out.flush();
		} finally {
			in.close();
		}
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
