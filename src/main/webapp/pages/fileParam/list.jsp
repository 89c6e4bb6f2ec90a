<%@ include file="/pages/common/header.jsp" %>
<h2>File parameter</h2>
<script type="text/javascript">
function loadFileIds(input) {
  var xhr = new XMLHttpRequest();
  xhr.onload = function() {
    var list = document.getElementById('fileIds');
    list.innerHTML = '';
    var ids = xhr.responseText ? JSON.parse(xhr.responseText) : [];
    for (var i = 0; i < ids.length; i++) {
      var option = document.createElement('option');
      option.value = ids[i];
      list.appendChild(option);
    }
  };
  xhr.open('GET', 'fileParam.do?action=loadFileParamFileId&q=' + encodeURIComponent(input.value));
  xhr.send();
}
</script>
<form name="fileParam" method="get" action="fileParam.do">
  <input type="hidden" name="action" value="list"/>
  File id <input type="text" name="fileParam_name_filter" list="fileIds" onkeyup="loadFileIds(this)" value="<c:out value='${sessionScope.fileParam_name_filter}'/>"/>
  <datalist id="fileIds"></datalist>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/>
  <a href="fileParam.do?action=list&clear=true&fileParam_name_filter=">Clear</a> | <a href="fileParam.do?action=create">Add file parameter</a>
</form>
<table border="1">
  <tr>
    <th>File id <a href="fileParam.do?action=list&fileParam_fieldOrder=fileParam.fileId&fileParam_orderType=asc">&#9650;</a><a href="fileParam.do?action=list&fileParam_fieldOrder=fileParam.fileId&fileParam_orderType=desc">&#9660;</a></th>
    <th>Name</th>
    <th>Value</th>
    <th></th>
  </tr>
  <c:forEach var="item" items="${fileParamList}">
  <tr>
    <td><a href="fileParam.do?action=detail&id=<c:out value='${item.file_id}'/>"><c:out value="${item.file_id}"/></a></td>
    <td><c:out value="${item.name}"/></td>
    <td><c:out value="${item.value}"/></td>
    <td><a href="fileParam.do?action=edit_search&idFileParam=<c:out value='${item.file_id}'/>">Edit</a></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
